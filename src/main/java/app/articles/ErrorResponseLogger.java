package app.articles;

import in.welnoren.sanathanam.AppUtils;

public class ErrorResponseLogger implements g1.r_2.a_2 {
    public final ArticleListFragment fragment;

    public ErrorResponseLogger(ArticleListFragment articleListFragment) {
        this.fragment = articleListFragment;
    }

    @Override
    public void a(g1.u_2 error) {
        // Leaves the progress bar alone and only shows the error text.
        AppUtils.showToast(this.fragment.context, error.toString());
    }
}
