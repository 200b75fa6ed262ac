/*
 * When a rating request fails, hides the fragment's progress bar and shows the Volley error
 * message, leaving the row unchanged.
 */
package app.articles;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import in.welnoren.sanathanam.AppUtils;

public class RatingErrorListener implements Response.ErrorListener {
    public final ArticleListFragment fragment;

    public RatingErrorListener(ArticleListFragment articleListFragment) {
        this.fragment = articleListFragment;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.progressBar.setVisibility(View.GONE);
        AppUtils.showToast(fragment.context, error.getMessage());
    }
}
