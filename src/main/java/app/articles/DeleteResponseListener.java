package app.articles;

import android.widget.Toast;

public class DeleteResponseListener implements g1.r_2.b_2 {
    public final ArticleListFragment fragment;
    public final int position;

    public DeleteResponseListener(ArticleListFragment articleListFragment, int i) {
        this.fragment = articleListFragment;
        this.position = i;
    }

    @Override
    public void a(Object obj) {
        String response = (String) obj;
        // Progress is hidden on any reply, before the text is checked.
        this.fragment.progressBar.setVisibility(8);
        Toast.makeText(this.fragment.context, response.trim(), 0).show();
        // Any reply containing "deleted" removes the item at the stored position.
        if (response.contains("deleted")) {
            this.fragment.items.remove(this.position);
            this.fragment.adapter.a.b();
        }
    }
}
