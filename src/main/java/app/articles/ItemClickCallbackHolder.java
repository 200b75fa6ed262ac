/*
 * Keeps the adapter it was built with and adds no behaviour of its own to
 * PostAdapter.RateListener.
 */
package app.articles;

public class ItemClickCallbackHolder implements PostAdapter.RateListener {
    public final ArticleListFragment.ArticleAdapter holder;

    public ItemClickCallbackHolder(ArticleListFragment.ArticleAdapter articleAdapter) {
        this.holder = articleAdapter;
    }
}
