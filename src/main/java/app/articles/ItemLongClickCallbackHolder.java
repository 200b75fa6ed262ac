/*
 * Keeps the adapter it was built with and adds no behaviour of its own to
 * PostAdapter.TitleListener.
 */
package app.articles;

public class ItemLongClickCallbackHolder implements PostAdapter.TitleListener {
    public final ArticleListFragment.ArticleAdapter holder;

    public ItemLongClickCallbackHolder(ArticleListFragment.ArticleAdapter articleAdapter) {
        this.holder = articleAdapter;
    }
}
