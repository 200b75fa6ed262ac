/*
 * Keeps the adapter it was built with and adds no behaviour of its own to
 * PostAdapter.OpenImageListener.
 */
package app.articles;

public class ItemPlayCallbackHolder implements PostAdapter.OpenImageListener {
    public final ArticleListFragment.ArticleAdapter holder;

    public ItemPlayCallbackHolder(ArticleListFragment.ArticleAdapter articleAdapter) {
        this.holder = articleAdapter;
    }
}
