/*
 * Animator listener that drives BottomAppBar's private animation bookkeeping by reflection. A
 * start increments the bar's animatingModeChangeCounter field. An end calls its private
 * dispatchAnimationEnd method and then sets its menuAnimator field to null. Any reflective
 * failure, such as a renamed member, is rethrown as IllegalStateException.
 */
package bottomappbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BottomAppBarAnimatorListener extends AnimatorListenerAdapter {

    public final BottomAppBar bottomAppBar;

    public BottomAppBarAnimatorListener(BottomAppBar bar) {
        this.bottomAppBar = bar;
    }


    @Override
    public void onAnimationStart(Animator animation) {
        try {
            // Members are looked up again on every callback rather than cached.
            Field counter = BottomAppBar.class.getDeclaredField("animatingModeChangeCounter");
            counter.setAccessible(true);
            // A plain read followed by a write, adding one for each started animation.
            counter.setInt(bottomAppBar, counter.getInt(bottomAppBar) + 1);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }


    @Override
    public void onAnimationEnd(Animator animation) {
        try {
            Method dispatchEnd = BottomAppBar.class.getDeclaredMethod("dispatchAnimationEnd");
            dispatchEnd.setAccessible(true);
            dispatchEnd.invoke(bottomAppBar);
            // Cleared only after dispatchAnimationEnd has run with the bar.
            Field menuAnimator = BottomAppBar.class.getDeclaredField("menuAnimator");
            menuAnimator.setAccessible(true);
            menuAnimator.set(bottomAppBar, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
