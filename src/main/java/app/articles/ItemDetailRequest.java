package app.articles;

import java.util.HashMap;
import java.util.Map;

import in.welnoren.sanathanam.AppUtils;

public class ItemDetailRequest extends h1.m_2 {
    public final ArticleListFragment fragment;
    public final int position;

    public ItemDetailRequest(ArticleListFragment articleListFragment, int method, String url, g1.r_2.b_2 listener, g1.r_2.a_2 errorListener, int itemPosition) {
        super(method, url, listener, errorListener);
        this.fragment = articleListFragment;
        this.position = itemPosition;
    }

    @Override
    public Map<String, String> k() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("auth", "YOUR_API_AUTH_KEY");
        hashMap.put("item_id", String.valueOf(this.fragment.items.get(this.position).a));
        // Without a stored user_id, "0" is sent.
        hashMap.put("user_id", AppUtils.getPref(this.fragment.context, "user_id", "0"));
        return hashMap;
    }
}
