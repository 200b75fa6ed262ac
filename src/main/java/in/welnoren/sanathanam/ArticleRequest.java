/*
 * Builds a Volley string request that posts an article's title, message, module and optional
 * hashtag as form fields, together with the saved language and user id. Volley calls getParams
 * when it encodes the body, so the activity's context and articleId are read at that time rather
 * than when the request is constructed.
 */
package in.welnoren.sanathanam;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ArticleRequest extends StringRequest
{
    public final String title;
    public final String message;
    public final String module;
    public final AAA activity;
    public final String hashTag;

    public ArticleRequest(AAA addArticleActivity, int method, String url, Response.Listener<String> stringListener, Response.ErrorListener errorListener, String str_title, String str_msg, String article_module, String str_hashtag) {
        super(method, url, stringListener, errorListener);

        //Getting the sent parameter
        activity = addArticleActivity;
        title = str_title;
        message = str_msg;
        module = article_module;
        hashTag = str_hashtag;
    }

    @Override
    public Map<String, String> getParams()
    {
        Map<String, String> params = new HashMap<>();
        params.put("auth", "YOUR_AUTH_KEY");
        // The saved preferences are used when present; otherwise the fallbacks "EN" and "0" are
        // sent.
        params.put("myLang", AppUtils.getPref(activity.context, "myLang", "EN"));
        params.put("user_id", AppUtils.getPref(activity.context, "user_id", "0"));
        params.put("str_title", title);
        params.put("str_msg", message);
        params.put("str_module", module);

        //Passing the article id when updating an existing article
        if (activity.articleId != null) {
            params.put("article_id", activity.articleId);
        }
        // An empty hashtag leaves the key out of the body instead of sending an empty value.
        if (hashTag.length()>0)
        params.put("str_hashTag", hashTag);

        return params;
    }
}
