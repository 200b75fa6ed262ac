/*
 * Adapter callback that wires the click listeners for one row: the expand view gets an
 * ExpandListener and the collapse view gets a CollapseListener, both built from the adapter's
 * fragment, the row index and the same text, extra text and pair of views.
 */
package app.articles;

import android.widget.TextView;

public class ItemActionBinder implements PostAdapter.ReadMoreListener {
    public final ArticleListFragment.ArticleAdapter holder;

    public ItemActionBinder(ArticleListFragment.ArticleAdapter articleAdapter) {
        this.holder = articleAdapter;
    }

    @Override
    public void bindClickListeners(int i, TextView expandView, TextView collapseView, String text, String extraText) {
        ArticleListFragment articleListFragment = this.holder.fragment;
        String[] reasons = ArticleListFragment.reportReasons;
        articleListFragment.getClass();
        expandView.setOnClickListener(new ExpandListener(articleListFragment, i, text, extraText, expandView, collapseView));
        collapseView.setOnClickListener(new CollapseListener(articleListFragment, i, text, extraText, expandView, collapseView));
    }
}
