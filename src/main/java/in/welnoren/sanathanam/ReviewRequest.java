/*
 * Volley string request for reviews that posts a fixed auth value together with the article id
 * passed as additionalData.
 */
package in.welnoren.sanathanam;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ReviewRequest extends StringRequest {
    public final String articleId;

    public ReviewRequest(ARU activity, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, String additionalData) {

        super(method, url, listener, errorListener);
        this.articleId = additionalData;
    }

    @Override
    public Map<String,String> getParams () {
        Map<String,String> params = new HashMap<String, String>();

        params.put("auth", "YOUR_AUTH_KEY");
        params.put("article_id", this.articleId);

        return params;
    }
}
