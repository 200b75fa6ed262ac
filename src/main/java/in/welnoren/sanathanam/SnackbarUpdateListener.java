package in.welnoren.sanathanam;

import android.view.View;

/**
 * View OnClickListener listening to the "Update" snackbar button.
 * <p>
 *     The method onClick() gets called when the user clicks on the Update button
 *     of the snackbar that appears when the server reports that the article
 *     already exists, and submits the article again.
 * </P>
 */

public class SnackbarUpdateListener implements View.OnClickListener{
    public final ArticleResponseListener parent;

    public SnackbarUpdateListener(ArticleResponseListener articleResponseListener) {
        parent = articleResponseListener;
    }

    @Override
    public void onClick(View v)
    {
        // Resubmits through the activity. ArticleResponseListener set articleId before showing
        // this Snackbar, so the retry sends article_id.
        parent.activity.submitArticle();
    }
}
