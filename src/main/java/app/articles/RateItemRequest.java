/*
 * Sends a star rating and review for one list row as a POST form, reading the row's item id from
 * the fragment's list when Volley asks for the body. Keeping the fragment and position means that
 * lookup happens at send time, not at construction.
 */
package app.articles;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import in.welnoren.sanathanam.AppUtils;

public class RateItemRequest extends StringRequest {
    public final ArticleListFragment fragment;
    public final float rating;
    public final String review;
    public final int position;

    public RateItemRequest(ArticleListFragment fragment, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, float rating, String review, int position) {
        super(method, url, listener, errorListener);
        this.fragment = fragment;
        this.rating = rating;
        this.review = review;
        this.position = position;
    }
    @Override
    public Map<String, String> getParams(){
        Map<String, String> params = new HashMap<>();
        params.put("auth", "YOUR_AUTH_KEY");
        // The float rating is sent as its String.valueOf text, for example 4.0f as "4.0". A
        // missing user_id preference sends "0" as rated_by.
        params.put("star_rating", String.valueOf(rating));
        params.put("user_review", review);
        params.put("item_id", String.valueOf(fragment.items.get(position).itemId));
        params.put("rated_by", AppUtils.getPref(fragment.context, "user_id", "0"));
        return params;
    }

}
