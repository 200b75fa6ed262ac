/*
 * Click handler that copies the text view's current text into the fragment's searchString and then
 * asks the fragment to refresh its list with that value in place.
 */
package app.articles;

import android.view.View;
import android.widget.TextView;

public class SearchTextListener implements View.OnClickListener {
    public final ArticleListFragment fragment;
    public final TextView textView;

    public SearchTextListener(ArticleListFragment articleListFragment, TextView textView) {
        this.fragment = articleListFragment;
        this.textView = textView;
    }

    @Override
    public void onClick(View view) {
        this.fragment.searchString = this.textView.getText().toString();
        this.fragment.refreshList();
    }
}
