/*
 * Keeps the adapter it was built with and adds no behaviour of its own to
 * PostAdapter.RatingListener.
 */
package app.articles;

public class ItemUserCallbackHolder implements PostAdapter.RatingListener {
    public final ArticleListFragment.ArticleAdapter holder;

    public ItemUserCallbackHolder(ArticleListFragment.ArticleAdapter articleAdapter) {
        this.holder = articleAdapter;
    }
}
