/*
 * Drives paging of the article list. Dragging arms loading. Each scroll records the visible count,
 * total count and first visible position on the fragment, and when loading is armed, more pages
 * exist and the window reaches the end, it disarms loading and requests the next page.
 */
package app.articles;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollListener extends RecyclerView.OnScrollListener {
    public final ArticleListFragment fragment;

    public ScrollListener(ArticleListFragment articleListFragment) {
        this.fragment = articleListFragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            this.fragment.isLoading = Boolean.TRUE;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        this.fragment.pageSize = this.fragment.layoutManager.getChildCount();
        this.fragment.pageCount = this.fragment.layoutManager.getItemCount();
        this.fragment.lastPosition = this.fragment.layoutManager.findFirstVisibleItemPosition();
        if (this.fragment.isLoading.booleanValue()) {
            ArticleListFragment loadTarget = this.fragment;
            // Load the next page once the end of the list has been reached.
            if (!loadTarget.hasMore || loadTarget.pageSize + loadTarget.lastPosition != loadTarget.pageCount) {
                return;
            }
            // Example: 10 visible rows starting at position 40 of 50 give 10 + 40 == 50, so a page
            // loads; clearing isLoading first means no further load until the next drag sets it
            // again.
            loadTarget.isLoading = Boolean.FALSE;
            loadTarget.adapterReady = Boolean.TRUE;
            loadTarget.loadArticles(loadTarget.pageLimit);
        }
    }
}
