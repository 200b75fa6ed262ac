package bottomappbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

public class BottomAppBarAnimatorListener extends AnimatorListenerAdapter {

    public final BottomAppBar bottomAppBar;

    public BottomAppBarAnimatorListener(BottomAppBar bar) {
        this.bottomAppBar = bar;
    }


    @Override
    public void onAnimationStart(Animator animation) {
        // Incremented on every start, including repeated starts of the same animator.
        bottomAppBar.h0++;
    }


    @Override
    public void onAnimationEnd(Animator animation) {
        BottomAppBar.w(bottomAppBar);
        // Cleared only after BottomAppBar.w has run with the bar.
        bottomAppBar.d0_3 = null;
    }
}
