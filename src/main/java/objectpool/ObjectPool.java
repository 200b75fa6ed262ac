package objectpool;

import androidx.core.util.Pools;

/**
 * A pool of instances: acquire hands one out or null when it is empty, release takes one back and
 * returns false when the pool is full.
 */
public interface ObjectPool<T> extends Pools.Pool<T> {
}
