/*
 * Volley success callback for a delete request: it hides the fragment's progress bar, shows the
 * server's trimmed reply as a short toast and, when the reply says so, drops the item from the
 * list and refreshes the adapter.
 */
package app.articles;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;

public class DeleteResponseListener implements Response.Listener {
    public final ArticleListFragment fragment;
    public final int position;
    public final ArticleItem item;

    public DeleteResponseListener(ArticleListFragment articleListFragment, int i) {
        this.fragment = articleListFragment;
        this.position = i;
        // Reading the item here, not in onResponse, means a list that shifted while the request
        // was in flight does not change which item is removed.
        this.item = articleListFragment.items.get(i);
    }

    @Override
    public void onResponse(Object obj) {
        String response = (String) obj;
        this.fragment.progressBar.setVisibility(View.GONE);
        Toast.makeText(this.fragment.context, response.trim(), Toast.LENGTH_SHORT).show();
        // Any reply containing "deleted" removes the item that was at the stored position.
        if (response.contains("deleted")) {
            this.fragment.items.remove(this.item);
            this.fragment.adapter.notifyDataSetChanged();
        }
    }
}
