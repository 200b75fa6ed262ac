/*
 * Click handler that starts AU and passes the addedBy value of the item at the stored position as
 * the user_id extra. The item is looked up at click time, so the position must still be valid
 * then.
 */
package app.articles;

import android.content.Intent;
import android.view.View;

import in.welnoren.sanathanam.AU;

public class OpenUserListener implements View.OnClickListener {
    public final ArticleListFragment fragment;
    public final int position;

    public OpenUserListener(ArticleListFragment articleListFragment, int i) {
        this.fragment = articleListFragment;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.fragment.context, AU.class);
        // addedBy is the same value the popup menu compares with the stored user_id.
        intent.putExtra("user_id", this.fragment.items.get(this.position).addedBy);
        this.fragment.startActivity(intent);
    }
}
