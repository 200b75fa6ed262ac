/*
 * Glide callback that hides AFU's progress bar once an image load ends, whether it succeeded or
 * failed.
 */
package in.welnoren.sanathanam;

import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class GlideImageListener implements RequestListener<Object> {
    public final AFU activity;

    public GlideImageListener(AFU act) {
        activity = act;
    }

    @Override
    public boolean onResourceReady(
            Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource)
    {
        //Hiding the Progress Bar
        activity.progressBar.setVisibility(View.GONE);
        // Returning false lets Glide go on to set the resource on its target as usual.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Object> target, boolean isFirstResource)
    {
        //Hiding the Progress Bar
        activity.progressBar.setVisibility(View.GONE);
        // Returning false lets Glide still pass the failure on to the target.
        return false;
    }
}
