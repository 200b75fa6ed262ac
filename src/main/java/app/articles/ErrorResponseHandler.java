package app.articles;

import in.welnoren.sanathanam.AppUtils;

public class ErrorResponseHandler implements g1.r_2.a_2 {
    public final ArticleListFragment fragment;

    public ErrorResponseHandler(ArticleListFragment articleListFragment) {
        this.fragment = articleListFragment;
    }

    @Override
    public void a(g1.u_2 error) {
        // Hides progress first so a failed request does not leave it showing.
        this.fragment.progressBar.setVisibility(8);
        AppUtils.showToast(this.fragment.context, error.toString());
    }
}
