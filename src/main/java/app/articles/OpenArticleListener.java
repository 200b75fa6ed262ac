/*
 * Row click handler that starts ARU and passes the stored item's itemId as the article_id extra.
 * The item is looked up at click time, so the stored position must still index the intended item
 * then.
 */
package app.articles;

import android.content.Intent;
import android.view.View;

import in.welnoren.sanathanam.ARU;

public class OpenArticleListener implements View.OnClickListener {
    public final ArticleListFragment fragment;
    public final int position;

    public OpenArticleListener(ArticleListFragment articleListFragment, int i) {
        this.fragment = articleListFragment;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.fragment.context, ARU.class);
        intent.putExtra("article_id", this.fragment.items.get(this.position).itemId);
        this.fragment.startActivity(intent);
    }
}
