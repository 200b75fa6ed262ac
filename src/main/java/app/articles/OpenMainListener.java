package app.articles;

import android.view.View;

import in.welnoren.sanathanam.MainActivity;

public class OpenMainListener implements View.OnClickListener {
    public final ArticleListFragment.ArticleAdapter holder;

    public OpenMainListener(ArticleListFragment.ArticleAdapter articleAdapter) {
        this.holder = articleAdapter;
    }

    @Override
    public void onClick(View view) {
        // Routing starts the next screen from the activity of the fragment that owns this adapter.
        MainActivity.routeUser(this.holder.fragment.getActivity());
    }
}
