package pool;

/**
 * Records whether a Pools.Poolable instance is in its pool.
 */
public abstract class PoolState {

    public static final class Default extends PoolState {
        // 实例在池中时为 true
        public volatile boolean pooled;
    }
}
