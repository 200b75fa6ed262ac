/*
 * Volley error callback that hides the fragment's progress bar and shows the error's text in a
 * toast through AppUtils, so a failed request does not leave the progress bar showing.
 */
package app.articles;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import in.welnoren.sanathanam.AppUtils;

public class ErrorResponseHandler implements Response.ErrorListener {
    public final ArticleListFragment fragment;

    public ErrorResponseHandler(ArticleListFragment articleListFragment) {
        this.fragment = articleListFragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.fragment.progressBar.setVisibility(View.GONE);
        AppUtils.showToast(this.fragment.context, error.toString());
    }
}
