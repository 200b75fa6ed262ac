/*
 * Volley error callback for the article request: it only hides the host screen's progress bar, so
 * the list keeps whatever it showed and no error is reported.
 */
package in.welnoren.sanathanam;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ArticleErrorListener2 implements Response.ErrorListener {

    public final AU activity;

    public ArticleErrorListener2(AU activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        activity.progressBar.setVisibility(View.GONE);
    }

}
