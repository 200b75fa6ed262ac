/*
 * Keeps the adapter it was built with and adds no behaviour of its own to
 * PostAdapter.OptionsListener.
 */
package app.articles;

public class ItemShareCallbackHolder implements PostAdapter.OptionsListener {
    public final ArticleListFragment.ArticleAdapter holder;

    public ItemShareCallbackHolder(ArticleListFragment.ArticleAdapter articleAdapter) {
        this.holder = articleAdapter;
    }
}
