package objectpool;

import androidx.core.util.Pools;

/**
 * A pool that keeps at most the given number of released instances.
 */
public class SimpleObjectPool<T> extends Pools.SimplePool<T> implements ObjectPool<T> {

    public SimpleObjectPool(int maxPoolSize) {
        super(maxPoolSize);
    }
}
