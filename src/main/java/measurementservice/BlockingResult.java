package measurementservice;

import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One answer handed from a task on the service's executor to the caller that waits for it.
 */
public final class BlockingResult {
    // 单个结果在 Bundle 中的键
    public static final String KEY = "result";

    private final CountDownLatch done = new CountDownLatch(1);
    private volatile Bundle value;

    public void deliver(Bundle bundle) {
        value = bundle;
        done.countDown();
    }

    /** Waits up to the given milliseconds; null when nothing came back in time. */
    public Bundle await(long millis) {
        try {
            done.await(millis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return value;
    }

    public String awaitString(long millis) {
        return cast(await(millis), String.class);
    }

    /** The value under KEY when it is of the given type, else null. */
    public static <T> T cast(Bundle bundle, Class<T> type) {
        Object found = bundle == null ? null : bundle.get(KEY);
        return type.isInstance(found) ? type.cast(found) : null;
    }

    static Bundle of(java.io.Serializable result) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY, result);
        return bundle;
    }
}
