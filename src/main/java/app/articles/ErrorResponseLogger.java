/*
 * Volley error callback that shows the error's text as a toast and does nothing else; unlike
 * ErrorResponseHandler it leaves the progress bar as it is.
 */
package app.articles;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import in.welnoren.sanathanam.AppUtils;

public class ErrorResponseLogger implements Response.ErrorListener {
    public final ArticleListFragment fragment;

    public ErrorResponseLogger(ArticleListFragment articleListFragment) {
        this.fragment = articleListFragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.showToast(this.fragment.context, error.toString());
    }
}
