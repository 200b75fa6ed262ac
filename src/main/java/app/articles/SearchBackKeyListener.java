/*
 * Key listener for Back presses on the article list's search. On release, an open search view is
 * collapsed; if the view is closed and no filter is set, the activity's back action runs instead.
 */
package app.articles;

import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.SearchView;

public class SearchBackKeyListener implements View.OnKeyListener {
    public final ArticleListFragment fragment;

    public SearchBackKeyListener(ArticleListFragment articleListFragment) {
        this.fragment = articleListFragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Back key released: close the search first, then clear the filter, else leave.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            ArticleListFragment articleListFragment = this.fragment;
            SearchView searchView = articleListFragment.searchView;
            if (searchView != null && !searchView.isIconified()) {
                searchView.setIconified(true);
                this.fragment.searchView.onActionViewCollapsed();
            } else if (articleListFragment.searchString.equals("")) {
                this.fragment.getActivity().onBackPressed();
                return true;
            }
            // Runs after the collapse branch as well as when a filter is set, so collapsing the
            // search view also resets the filter and reloads the list.
            this.fragment.searchString = "";
            this.fragment.refreshList();
        }
        // Only Back is reported as handled.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
