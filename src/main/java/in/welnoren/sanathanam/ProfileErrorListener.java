package in.welnoren.sanathanam;

import android.view.View;

public class ProfileErrorListener implements g1.r_2.a_2 {
    public final AU activity;

    public ProfileErrorListener(AU ctx) {
        activity = ctx;
    }

    /**
     * Same as LoadErrorListener: hides the progress bar and shows the error's toString() text.
     */
    @Override
    public void a(g1.u_2 volleyError)
    {
        //Hiding the Progress Bar on Error
        activity.progressBar.setVisibility(View.GONE);

        //Informing the user that something went wrong
        AppUtils.showToast(activity.context, volleyError.toString());
    }
}
