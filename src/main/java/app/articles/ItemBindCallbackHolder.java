/*
 * Keeps the adapter it was built with and adds no behaviour of its own to
 * PostAdapter.HashTagListener.
 */
package app.articles;

public class ItemBindCallbackHolder implements PostAdapter.HashTagListener {
    public final ArticleListFragment.ArticleAdapter holder;

    public ItemBindCallbackHolder(ArticleListFragment.ArticleAdapter articleAdapter) {
        this.holder = articleAdapter;
    }
}
