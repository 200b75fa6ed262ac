/*
 * Volley success callback for a report request. It shows the server's trimmed reply as a long
 * toast and, if the reply contains "removed", drops the item captured at construction from the
 * list and refreshes the adapter.
 */
package app.articles;

import android.widget.Toast;

import com.android.volley.Response;

public class RemoveResponseListener implements Response.Listener {
    public final ArticleListFragment fragment;
    public final int position;
    public final ArticleItem item;

    public RemoveResponseListener(ArticleListFragment articleListFragment, int i) {
        this.fragment = articleListFragment;
        this.position = i;
        this.item = articleListFragment.items.get(i);
    }

    @Override
    public void onResponse(Object obj) {
        String response = (String) obj;
        Toast.makeText(this.fragment.context, response.trim(), Toast.LENGTH_LONG).show();
        if (response.contains("removed")) {
            this.fragment.items.remove(this.item);
            this.fragment.adapter.notifyDataSetChanged();
        }
    }
}
