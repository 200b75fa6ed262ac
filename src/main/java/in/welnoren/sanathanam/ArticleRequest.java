package in.welnoren.sanathanam;

import java.util.HashMap;
import java.util.Map;

public class ArticleRequest extends h1.m_2
{
    public final String title;
    public final String message;
    public final String module;
    public final AAA activity;
    public final String hashTag;

    public ArticleRequest(AAA addArticleActivity, int method, String etita_uri, g1.r_2.b_2 stringListener, g1.r_2.a_2 errorListener, String str_title, String str_msg, String article_module, String str_hashtag) {
        super(method, etita_uri, stringListener, errorListener);

        //Getting the sent parameter
        activity = addArticleActivity;
        title = str_title;
        message = str_msg;
        module = article_module;
        hashTag = str_hashtag;
    }

    @Override
    public Map<String, String> k()
    {
        Map<String, String> params = new HashMap<>();
        params.put("auth", "YOUR_AUTH_KEY");
        // Defaults differ from MainActivity: "EN" instead of "en", and user_id "0" when none is
        // saved.
        params.put("myLang", AppUtils.getPref(activity.context, "myLang", "EN"));
        params.put("user_id", AppUtils.getPref(activity.context, "user_id", "0"));
        params.put("str_title", title);
        params.put("str_msg", message);
        params.put("str_module", module);

        //Passing the article id when updating an existing article
        if (activity.articleId != null) {
            params.put("article_id", activity.articleId);
        }
        // An empty hashtag is left out of the request.
        if (hashTag.length()>0)
        params.put("str_hashTag", hashTag);

        return params;
    }
}
