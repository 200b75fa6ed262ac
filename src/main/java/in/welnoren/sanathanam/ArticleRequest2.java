/*
 * Volley string request for articles. Its form parameters carry a fixed auth value, the addedBy
 * string given at construction, and the user id and language read from preferences through
 * AppUtils.
 */
package in.welnoren.sanathanam;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ArticleRequest2 extends StringRequest {
    public final AU activity;
    public final String addedBy;

    public ArticleRequest2(AU activity, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, String additionalData) {

        super(method, url, listener, errorListener);
        this.activity = activity;
        this.addedBy = additionalData;
    }

    @Override
    public Map<String,String> getParams () {
        Map<String,String> params = new HashMap<String, String>();

        params.put("auth", "YOUR_AUTH_KEY");
        params.put("added_by", this.addedBy);
        params.put("user_id", AppUtils.getPref(this.activity.context,"user_id","NA"));
        params.put("myLang", AppUtils.getPref(this.activity.context,"myLang", "en"));

        return params;
    }
}
