package in.welnoren.sanathanam;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class LoadErrorListener implements Response.ErrorListener {
    public final AU activity;

    public LoadErrorListener(AU activity) {
        this.activity = activity;
    }

    /**
     * Shows the error's toString() text; ArticleErrorListener shows getMessage() instead.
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
