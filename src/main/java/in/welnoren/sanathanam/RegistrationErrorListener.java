package in.welnoren.sanathanam;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class RegistrationErrorListener implements Response.ErrorListener {
    public final AMP activity;

    public RegistrationErrorListener(AMP activity) {
        this.activity = activity;
    }

    /**
     * Hides the progress overlay and shows the error's toString() text; the form stays as it was.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.progressLayout.setVisibility(View.GONE);
        AppUtils.showToast(activity.context, volleyError.toString());
    }
}
