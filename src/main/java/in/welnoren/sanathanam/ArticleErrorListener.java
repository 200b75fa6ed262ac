package in.welnoren.sanathanam;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ArticleErrorListener implements Response.ErrorListener {
    public final AAA activity;

    public ArticleErrorListener(AAA ctx) {
        activity = ctx;
    }

    /**
     * Shows getMessage() rather than toString(), unlike LoadErrorListener and
     * ProfileErrorListener.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError)
    {
        //Hiding the Progress Bar on Error
        activity.progressBar.setVisibility(View.GONE);

        //Informing the user that something went wrong
        AppUtils.showToast(activity.context, volleyError.getMessage());
    }
}
