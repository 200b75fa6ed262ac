/*
 * Volley error callback for the review request: it shows the error's message in a toast and then
 * hides the host screen's progress bar.
 */
package in.welnoren.sanathanam;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ReviewErrorListener implements Response.ErrorListener {

    public final ARU activity;

    public ReviewErrorListener(ARU activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        AppUtils.showToast(activity.context, error.getMessage());
        activity.progressBar.setVisibility(View.GONE);
    }
}
