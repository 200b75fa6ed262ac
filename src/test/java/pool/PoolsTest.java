/*
 * Tests Pools.create: the factory runs only when the pool is empty, and release puts an item back,
 * setting its pooled flag, until the pool is full. Item exposes a PoolState.Default so the test
 * can read that flag directly.
 */
package pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import objectpool.ObjectPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PoolsTest {

    static final class Item implements Pools.Poolable {
        final PoolState.Default state = new PoolState.Default();

        @Override
        public PoolState getPoolState() {
            return state;
        }
    }

    @Test
    public void createHandsOutPooledInstancesAndMakesNewOnesWhenEmpty() {
        // A one-element array lets the factory lambda count calls, since a captured local must be
        // effectively final.
        int[] made = {0};
        ObjectPool<Item> pool = Pools.create(1, () -> {
            made[0]++;
            return new Item();
        });

        Item first = pool.acquire();
        assertTrue(pool.release(first));
        assertTrue(first.state.pooled);
        assertSame(first, pool.acquire());
        assertFalse(first.state.pooled);

        // The pool is empty again after first was reacquired, so the factory runs a second time,
        // making two creations in all.
        Item second = pool.acquire();
        assertNotSame(first, second);
        assertEquals(2, made[0]);
        // The pool was created with 1, so releasing first fills it and the release of second is
        // refused.
        assertTrue(pool.release(first));
        assertFalse(pool.release(second));
    }
}
