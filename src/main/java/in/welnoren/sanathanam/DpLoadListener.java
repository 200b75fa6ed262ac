package in.welnoren.sanathanam;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class DpLoadListener implements RequestListener<Drawable> {
    public final AMP activity;

    public DpLoadListener(AMP activity) {
        this.activity = activity;
    }

    /**
     * Loaded or not, the photo's progress bar goes and the photo takes taps again; returning false
     * lets Glide set the result on the view.
     */
    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        activity.imageProgressBar.setVisibility(View.GONE);
        activity.profileImage.setEnabled(true);
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        activity.imageProgressBar.setVisibility(View.GONE);
        activity.profileImage.setEnabled(true);
        return false;
    }
}
