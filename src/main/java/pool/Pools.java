/*
 * Builds object pools that fall back to a factory when empty. FactoryPool.acquire takes an
 * instance from the wrapped pool or creates a new one. release resets the instance and then hands
 * it back to the wrapped pool. For Poolable instances both steps flip the pooled flag on their
 * PoolState, which must be a PoolState.Default for the cast to succeed. create pairs a
 * SimpleObjectPool of the given size with a resetter that does nothing.
 */
package pool;

import android.util.Log;

import objectpool.ObjectPool;
import objectpool.SimpleObjectPool;

public final class Pools {

    public interface Factory<T> {

        // 创建一个新的实例
        T create();
    }

    public interface Resetter<T> {
        // 将给定的实例重置为它重新创建时的状态，这样实例就不会保留任何用于一次性使用的资源
        void reset(T instance);
    }

    public interface Poolable {

        // 返回记录此对象实例是否在池中的状态
        PoolState getPoolState();
    }

    private static final String TAG = "FactoryPools";

    public static final class FactoryPool<T> implements ObjectPool<T> {
        public final ObjectPool<T> delegate;
        public final Factory<T> factory;
        public final Resetter<T> resetter;

        @Override
        public T acquire() {
            // 先从池中取实例，没有再用工厂创建
            T result = delegate.acquire();
            // A null from the delegate means it holds no instance, so the factory supplies one;
            // the verbose log is written only when that tag is loggable.
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }
            if (result instanceof Poolable) {
                ((PoolState.Default) ((Poolable) result).getPoolState()).pooled = false;
            }

            return result;
        }

        @Override
        public boolean release(T instance) {
            // The instance is marked pooled and reset before the delegate decides whether to keep
            // it, and the delegate's answer is returned unchanged.
            if (instance instanceof Poolable) {
                ((PoolState.Default) ((Poolable) instance).getPoolState()).pooled = true;
            }
            // 将状态都重置为原来状态
            resetter.reset(instance);

            return delegate.release(instance);
        }

        public FactoryPool(ObjectPool<T> delegate, Factory<T> factory, Resetter<T> resetter) {
            this.delegate = delegate;
            this.factory = factory;
            this.resetter = resetter;
        }
    }

    public static final Resetter<Object> NO_OP_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(Object instance) {
                    // Do nothing.
                }
            };

    /**
     * 创建一个由工厂补充实例的池，释放实例时不做重置。
     *
     * @param maxPoolSize 池的最大容量
     * @param factory     池为空时用来创建实例的工厂
     */
    @SuppressWarnings("unchecked")
    public static <T extends Poolable> ObjectPool<T> create(int maxPoolSize, Factory<T> factory) {
        ObjectPool<T> pool = new SimpleObjectPool<>(maxPoolSize);
        // The double cast is needed because a Resetter<Object> is not a Resetter<T>; the no-op
        // reset never uses the instance.
        return new FactoryPool<>(pool, factory, (Resetter<T>) (Resetter<?>) NO_OP_RESETTER);
    }

}
