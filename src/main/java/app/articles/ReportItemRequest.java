/*
 * Volley string request that reports an item. The caller supplies the chosen problem and its
 * details. The item id is taken from the fragment's list at the given position when the request is
 * built. getParams adds an auth value and sends the stored user_id as reported_by.
 */
package app.articles;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import in.welnoren.sanathanam.AppUtils;

public class ReportItemRequest extends StringRequest {
    public final ArticleListFragment fragment;
    public final int position;
    public final String problem;
    public final String problemDetails;
    public final String itemId;

    public ReportItemRequest(ArticleListFragment articleListFragment, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, String problem, String problemDetails, int itemPosition) {
        super(method, url, listener, errorListener);
        this.fragment = articleListFragment;
        this.problem = problem;
        this.problemDetails = problemDetails;
        this.position = itemPosition;
        this.itemId = String.valueOf(articleListFragment.items.get(itemPosition).itemId);
    }

    @Override
    public Map<String, String> getParams() {
        // Volley builds the POST form body from this map, one field per entry.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("auth", "YOUR_API_AUTH_KEY");
        hashMap.put("problem", this.problem);
        hashMap.put("problem_details", this.problemDetails);
        // item_id was read when the request was made, so a later change to items does not move it.
        hashMap.put("item_id", this.itemId);
        // getPref is given "0" as its default, so reported_by is sent even when no user_id is
        // stored.
        hashMap.put("reported_by", AppUtils.getPref(this.fragment.context, "user_id", "0"));
        return hashMap;
    }
}
