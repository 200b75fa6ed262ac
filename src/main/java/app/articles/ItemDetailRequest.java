/*
 * Volley string request that sends an item's id together with an auth value and the stored user
 * id. The id is read from the fragment's list when the request is built, so later changes to that
 * list do not alter what is sent.
 */
package app.articles;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import in.welnoren.sanathanam.AppUtils;

public class ItemDetailRequest extends StringRequest {
    public final ArticleListFragment fragment;
    public final int position;
    public final String itemId;

    public ItemDetailRequest(ArticleListFragment articleListFragment, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, int itemPosition) {
        super(method, url, listener, errorListener);
        this.fragment = articleListFragment;
        this.position = itemPosition;
        this.itemId = String.valueOf(articleListFragment.items.get(itemPosition).itemId);
    }

    @Override
    public Map<String, String> getParams() {
        // Volley calls getParams to build the form body of POST and PUT requests.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("auth", "YOUR_API_AUTH_KEY");
        hashMap.put("item_id", this.itemId);
        // The default passed to getPref is "0", so this key is still sent when no user_id is
        // stored.
        hashMap.put("user_id", AppUtils.getPref(this.fragment.context, "user_id", "0"));
        return hashMap;
    }
}
