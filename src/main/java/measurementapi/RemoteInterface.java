package measurementapi;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

/**
 * The calls of the measurement service: sessions, ids, app and screen names, user properties,
 * conditional user properties, default event parameters and logged events.
 */
public interface RemoteInterface {

    void beginSession(String name);

    void endSession(String name);

    long nextId();

    String getSessionId();

    String getAppInstanceId();

    String getGmpAppId();

    String getCurrentScreenName();

    Map<String, Object> getUserProperties(String origin, String namePrefix, boolean includeInternal);

    int getMaxLimit(String origin);

    void setConditionalUserProperty(String origin, String app, Bundle params);

    List<Bundle> getConditionalUserProperties(String origin, String app);

    void setDefaultEventParameters(Bundle params);

    void logEvent(String origin, String name, Bundle params);
}
