/*
 * Exercises two BottomAppBar helpers against a real bar built under a Material Components theme,
 * setting and reading the bar's private fields through reflection. One test checks the menu
 * translation for an attached end FAB; the other checks how the animator listener counts
 * overlapping starts and clears the stored animator on an end.
 */
package bottomappbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.animation.ValueAnimator;
import android.view.ContextThemeWrapper;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BottomAppBarTest {
    private final BottomAppBar bar = new BottomAppBar(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            com.google.android.material.R.style.Theme_MaterialComponents_Light));

    /**
     * Returns an accessible handle to a private BottomAppBar field, so tests can set and read
     * state the bar does not expose.
     */
    private Field field(String name) throws Exception {
        Field field = BottomAppBar.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void menuMovesToTheBarsOffsetForAnAttachedEndFab() {
        ActionMenuView menuView = new ActionMenuView(bar.getContext());
        menuView.layout(100, 0, 150, 50);
        new MenuTranslationRunnable(bar, menuView, BottomAppBar.FAB_ALIGNMENT_MODE_END, true).run();
        // The menu's left edge sits at 100, so a translation of -100 puts it at x = 0.
        assertEquals(-100f, menuView.getTranslationX(), 0f);
    }

    @Test
    public void listenerCountsTheStartAndClearsTheAnimatorAtTheEnd() throws Exception {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        field("menuAnimator").set(bar, animator);
        BottomAppBarAnimatorListener listener = new BottomAppBarAnimatorListener(bar);
        listener.onAnimationStart(animator);
        listener.onAnimationStart(animator);
        // Two starts with no end leave the counter at 2; one end lowers it to 1 and already clears
        // menuAnimator, so clearing does not wait for zero.
        assertEquals(2, field("animatingModeChangeCounter").getInt(bar));
        listener.onAnimationEnd(animator);
        assertEquals(1, field("animatingModeChangeCounter").getInt(bar));
        assertNull(field("menuAnimator").get(bar));
    }
}
