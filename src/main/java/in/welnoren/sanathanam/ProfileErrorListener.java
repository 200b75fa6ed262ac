package in.welnoren.sanathanam;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ProfileErrorListener implements Response.ErrorListener {
    public final AU activity;

    public ProfileErrorListener(AU ctx) {
        activity = ctx;
    }

    /**
     * Same as LoadErrorListener: hides the progress bar and shows the error's toString() text.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError)
    {
        //Hiding the Progress Bar on Error
        activity.progressBar.setVisibility(View.GONE);

        //Informing the user that something went wrong
        AppUtils.showToast(activity.context, volleyError.toString());
    }
}
