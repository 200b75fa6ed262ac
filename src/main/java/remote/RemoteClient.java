/*
 * Implements RemoteInterface by queuing a task on the service's executor for each call.
 * beginSession, endSession, logEvent and setDefaultEventParameters only queue their task. The
 * query methods pass a BlockingResult to their task and wait on it with a timeout of 50 ms to 10 s
 * per call. The numeric, map and list queries replace a missing answer with a default.
 * setConditionalUserProperty calls the service directly.
 */
package remote;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import measurementapi.RemoteInterface;

import measurementservice.ActionTask;
import measurementservice.ApiService;
import measurementservice.BlockingResult;
import measurementservice.ExchangeTask;
import measurementservice.IntQueryTask;
import measurementservice.MapQueryTask;
import measurementservice.QueryTask;

public final class RemoteClient implements RemoteInterface {
    public final ApiService service;


    @Override
    public final void beginSession(String name) {
        ApiService api = service;

        // beginSession passes 0 where endSession passes 1 to the same task type.
        ActionTask task = new ActionTask(api, name, 0);
        api.executor.execute(task);
    }

    @Override
    public final long nextId() {
        ApiService api = service;
        BlockingResult result = new BlockingResult();

        QueryTask task = new QueryTask(api, result, 2);
        api.executor.execute(task);

        // Waits at most 500 ms for the stored id.
        Bundle value = result.await(500L);


        Long storedId = BlockingResult.cast(value, Long.class);

        long id;
        // When no Long arrives, the id is a random long seeded from nanoTime XOR
        // currentTimeMillis, plus the service counter after it is incremented. With the counter at
        // 4, the id is that random value plus 5; the long sum wraps on overflow.
        if (storedId == null) {
            // 没有取到结果时用随机数加计数器生成 id
            Random random = new Random(System.nanoTime() ^ System.currentTimeMillis());
            api.counter = api.counter + 1;
            id = random.nextLong() + (long) api.counter;
        } else {
            id = storedId;
        }

        return id;
    }

    @Override
    public final Map<String, Object> getUserProperties(String origin, String namePrefix, boolean includeInternal) {
        ApiService api = service;
        BlockingResult result = new BlockingResult();


        MapQueryTask task = new MapQueryTask(api, origin, namePrefix, includeInternal, result);
        api.executor.execute(task);

        // Waits up to 5 s; a null or empty bundle yields an immutable empty map.
        Bundle bundle = result.await(5000L);


        Map<String, Object> properties;
        if (bundle != null && bundle.size() != 0) {
            HashMap<String, Object> map = new HashMap<>(bundle.size());

            // 只保留 Double、Long 和 String 类型的值
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // Only Double, Long and String values are kept: {a=1.5, b=3 as an Integer, c="x"}
                // becomes {a=1.5, c="x"}.
                if (value instanceof Double || value instanceof Long || value instanceof String) {
                    map.put(key, value);
                }
            }

            properties = map;
        } else {
            properties = Collections.emptyMap();
        }

        return properties;
    }

    @Override
    public final void setConditionalUserProperty(String origin, String app, Bundle params) {
        // Called directly on the service rather than queued on its executor.
        service.setConditionalUserProperty(origin, app, params);
    }

    @Override
    public final int getMaxLimit(String origin) {
        ApiService api = service;
        BlockingResult result = new BlockingResult();

        IntQueryTask task = new IntQueryTask(api, origin, result);
        api.executor.execute(task);

        // The longest wait here, 10 s; without an Integer the limit defaults to 25.
        Bundle value = result.await(10000L);

        Integer storedLimit = BlockingResult.cast(value, Integer.class);

        int limit;
        if (storedLimit != null) {
            limit = storedLimit;
        } else {
            limit = 25;
        }

        return limit;
    }

    @Override
    public final void endSession(String name) {
        ApiService api = service;

        ActionTask task = new ActionTask(api, name, 1);
        api.executor.execute(task);
    }

    @Override
    public final String getAppInstanceId() {
        ApiService api = service;
        BlockingResult result = new BlockingResult();

        QueryTask task = new QueryTask(api, result, 1);
        api.executor.execute(task);

        // Waits only 50 ms, the shortest timeout in this class.
        return result.awaitString(50L);
    }

    @Override
    public final void setDefaultEventParameters(Bundle params) {
        ApiService api = service;

        // This ActionTask constructor takes the parameter bundle instead of a name and code.
        ActionTask task = new ActionTask(api, params);
        api.executor.execute(task);
    }

    @Override
    public final String getCurrentScreenName() {
        ApiService api = service;
        BlockingResult result = new BlockingResult();

        QueryTask task = new QueryTask(api, result, 4);
        api.executor.execute(task);

        return result.awaitString(500L);
    }

    @Override
    public final void logEvent(String origin, String name, Bundle params) {
        ApiService api = service;

        // logEvent gives ExchangeTask the event bundle; getConditionalUserProperties uses the
        // constructor that takes the BlockingResult.
        ExchangeTask task = new ExchangeTask(api, origin, name, params);
        api.executor.execute(task);
    }

    @Override
    public final String getGmpAppId() {
        ApiService api = service;
        BlockingResult result = new BlockingResult();

        QueryTask task = new QueryTask(api, result, 3);
        api.executor.execute(task);

        return result.awaitString(500L);
    }

    @Override
    public final List<Bundle> getConditionalUserProperties(String origin, String app) {
        ApiService api = service;
        BlockingResult result = new BlockingResult();

        ExchangeTask task = new ExchangeTask(api, origin, app, result);
        api.executor.execute(task);

        Bundle value = result.await(5000L);

        // The raw List is assigned to List<Bundle> without checking its elements; a missing list
        // becomes an immutable empty list.
        List found = BlockingResult.cast(value, List.class);
        List<Bundle> list;
        if (found == null) {
            list = Collections.emptyList();
        } else {
            list = found;
        }

        return list;
    }

    @Override
    public final String getSessionId() {
        ApiService api = service;
        BlockingResult result = new BlockingResult();
        QueryTask task = new QueryTask(api, result, 0);
        api.executor.execute(task);
        return result.awaitString(500L);
    }


    /**
     * The service supplies both the executor that runs every task and the counter that nextId
     * increments.
     */
    public RemoteClient(ApiService apiService) {
        this.service = apiService;

    }
}
