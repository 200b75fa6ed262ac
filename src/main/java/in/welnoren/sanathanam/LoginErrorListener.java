package in.welnoren.sanathanam;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class LoginErrorListener implements Response.ErrorListener {
    public final APA activity;

    public LoginErrorListener(APA activity) {
        this.activity = activity;
    }

    /**
     * Hides the progress bar and shows the error's toString() text; the number stays unverified.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.progressBar.setVisibility(View.GONE);
        AppUtils.showToast(activity.context, volleyError.toString());
    }
}
