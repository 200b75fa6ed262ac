/*
 * Keeps the adapter it was built with and adds no behaviour of its own to
 * PostAdapter.PhotoListener.
 */
package app.articles;

public class ItemMenuCallbackHolder implements PostAdapter.PhotoListener {
    public final ArticleListFragment.ArticleAdapter holder;

    public ItemMenuCallbackHolder(ArticleListFragment.ArticleAdapter articleAdapter) {
        this.holder = articleAdapter;
    }
}
