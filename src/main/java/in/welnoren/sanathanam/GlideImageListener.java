package in.welnoren.sanathanam;

import android.view.View;

public class GlideImageListener implements d2.d_2 {
    public final AFU activity;

    public GlideImageListener(AFU act) {
        activity = act;
    }

    /**
     * Ready callback: hides the progress bar; returning false lets Glide still set the resource on
     * the target.
     */
    @Override
    public boolean b(
            Object resource, Object model, e2.g_2 target, com.bumptech.glide.load.a_2 dataSource, boolean isFirstResource)
    {
        //Hiding the Progress Bar
        activity.progressBar.setVisibility(View.GONE);
        return false;
    }

    /**
     * Failure callback: the progress bar is hidden here too, so it never stays visible after a
     * failed load.
     */
    @Override
    public boolean a(n1.r_2 e, Object model, e2.g_2 target, boolean isFirstResource)
    {
        //Hiding the Progress Bar
        activity.progressBar.setVisibility(View.GONE);
        return false;
    }
}
