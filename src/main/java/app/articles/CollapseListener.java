/*
 * Click handler that captures one row's fragment, position, full title and content and the two
 * TextViews showing them, and passes all of them unchanged to the static
 * ArticleListFragment.toggleReadMore when clicked.
 */
package app.articles;

import android.view.View;
import android.widget.TextView;

public class CollapseListener implements View.OnClickListener {
    public final ArticleListFragment fragment;
    public final int position;
    public final String title;
    public final String content;
    public final TextView titleView;
    public final TextView contentView;

    /**
     * All values are fixed at construction, so each listener keeps acting on the row it was
     * created for.
     */
    public CollapseListener(ArticleListFragment fragment, int position, String title, String content, TextView titleView, TextView contentView) {
        this.fragment = fragment;
        this.position = position;
        this.title = title;
        this.content = content;
        this.titleView = titleView;
        this.contentView = contentView;
    }

    @Override
    public void onClick(View view) {
        ArticleListFragment.toggleReadMore(fragment, position, title, content,
                titleView, contentView);
    }
}
