package measurementservice;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * An in-memory measurement service. Calls run in order on one executor thread, so each query sees
 * what the calls before it put there.
 * <p>
 * A conditional user property is a bundle with "name" and "value"; with no "trigger_event_name" it
 * sets the user property at once, else when an event of that name is logged; past the limit given
 * at construction no new name is kept. Logging "screen_view" sets the current screen name from its
 * "screen_name" parameter.
 */
public class ApiService {
    public final Executor executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "measurement");
        thread.setDaemon(true);
        return thread;
    });

    // 客户端在没有结果时生成 id 用的计数器
    public int counter;

    public final List<Bundle> events = new ArrayList<>();

    private final String appId;
    private final int maxUserProperties;
    private final String appInstanceId = UUID.randomUUID().toString();
    private final Deque<String> sessions = new ArrayDeque<>();
    private final Map<String, Bundle> userProperties = new LinkedHashMap<>();
    private final List<Bundle> conditionalProperties = new ArrayList<>();
    private Bundle defaultEventParameters = new Bundle();
    private String screenName;
    private long lastId;

    public ApiService(String appId, int maxUserProperties) {
        this.appId = appId;
        this.maxUserProperties = maxUserProperties;
    }

    synchronized void beginSession(String name) {
        sessions.addLast(name);
    }

    synchronized void endSession(String name) {
        sessions.removeLastOccurrence(name);
    }

    /** 0 the session id, 1 the app instance id, 2 a new id, 3 the app id, 4 the screen name. */
    synchronized Bundle query(int which) {
        switch (which) {
            case 0:
                return BlockingResult.of(sessions.peekLast());
            case 1:
                return BlockingResult.of(appInstanceId);
            case 2:
                return BlockingResult.of(++lastId);
            case 3:
                return BlockingResult.of(appId);
            default:
                return BlockingResult.of(screenName);
        }
    }

    synchronized Bundle getUserProperties(String origin, String namePrefix, boolean includeInternal) {
        Bundle found = new Bundle();
        for (Map.Entry<String, Bundle> entry : userProperties.entrySet()) {
            String name = entry.getKey();
            if ((origin == null || origin.equals(entry.getValue().getString("origin")))
                    && (namePrefix == null || name.startsWith(namePrefix))
                    && (includeInternal || !name.startsWith("_"))) {
                found.putSerializable(name, (Serializable) entry.getValue().get("value"));
            }
        }
        return found;
    }

    int getMaxUserProperties(String origin) {
        return maxUserProperties;
    }

    public synchronized void setConditionalUserProperty(String origin, String app, Bundle params) {
        Bundle property = new Bundle(params);
        property.putString("origin", origin);
        property.putString("app", app);
        conditionalProperties.add(property);
        if (property.getString("trigger_event_name") == null) {
            setUserProperty(property);
        }
    }

    synchronized ArrayList<Bundle> getConditionalUserProperties(String origin, String app) {
        ArrayList<Bundle> found = new ArrayList<>();
        for (Bundle property : conditionalProperties) {
            if ((origin == null || origin.equals(property.getString("origin")))
                    && (app == null || app.equals(property.getString("app")))) {
                found.add(new Bundle(property));
            }
        }
        return found;
    }

    synchronized void setDefaultEventParameters(Bundle params) {
        defaultEventParameters = params == null ? new Bundle() : new Bundle(params);
    }

    synchronized void logEvent(String origin, String name, Bundle params) {
        Bundle event = new Bundle(defaultEventParameters);
        if (params != null) {
            event.putAll(params);
        }
        event.putString("_origin", origin);
        event.putString("_name", name);
        events.add(event);
        if ("screen_view".equals(name)) {
            screenName = event.getString("screen_name");
        }
        for (Bundle property : conditionalProperties) {
            if (name.equals(property.getString("trigger_event_name"))) {
                setUserProperty(property);
            }
        }
    }

    private void setUserProperty(Bundle property) {
        String name = property.getString("name");
        if (userProperties.containsKey(name) || userProperties.size() < maxUserProperties) {
            userProperties.put(name, property);
        }
    }
}
