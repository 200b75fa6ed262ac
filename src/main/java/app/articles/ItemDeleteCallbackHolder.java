/*
 * Keeps the adapter it was built with and adds no behaviour of its own to
 * PostAdapter.ShareListener.
 */
package app.articles;

public class ItemDeleteCallbackHolder implements PostAdapter.ShareListener {
    public final ArticleListFragment.ArticleAdapter holder;

    public ItemDeleteCallbackHolder(ArticleListFragment.ArticleAdapter articleAdapter) {
        this.holder = articleAdapter;
    }
}
