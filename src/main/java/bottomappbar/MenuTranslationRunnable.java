/*
 * Runnable that sets an ActionMenuView's horizontal translation to the offset returned by
 * BottomAppBar's private getActionMenuViewTranslationX. It passes the alignment mode and attach
 * flag captured at construction and calls the method by reflection; lookup failures become
 * IllegalStateException.
 */
package bottomappbar;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

import java.lang.reflect.Method;

/**
 * 菜单偏移的执行器
 */
public class MenuTranslationRunnable implements Runnable {
    public final BottomAppBar bottomAppBar;

    public final ActionMenuView menuView;

    public final int fabAlignmentMode;

    public final boolean fabAttached;

    /**
     * Uses the view, mode and flag captured at construction, so a delayed run applies the values
     * from when it was created.
     */
    @Override
    public void run() {
        try {
            Method translationX = BottomAppBar.class.getDeclaredMethod("getActionMenuViewTranslationX",
                    ActionMenuView.class, int.class, boolean.class);
            translationX.setAccessible(true);
            // invoke returns an Object, so the cast unboxes it as an Integer before
            // setTranslationX widens it to float.
            menuView.setTranslationX((int) translationX.invoke(bottomAppBar, this.menuView, this.fabAlignmentMode, this.fabAttached));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each field is final, so the values stored here are the ones every run uses.
     */
    public MenuTranslationRunnable(BottomAppBar bar, ActionMenuView view, int fabAlignmentMode, boolean fabAttached) {
        bottomAppBar = bar;
        this.menuView = view;
        this.fabAlignmentMode = fabAlignmentMode;
        this.fabAttached = fabAttached;
    }
}
