package in.welnoren.sanathanam;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.util.regex.Matcher;

/**
 * The app's one Volley RequestQueue. When the system property "sanathanam.server" is set (for
 * example http://127.0.0.1:8080/), every app URL https://HOST.example/PATH goes to SERVER + PATH.
 */
public class VolleySingleton
{
    private static VolleySingleton instance;
    private final RequestQueue requestQueue;

    private VolleySingleton(Context context)
    {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(),
                new HurlStack(VolleySingleton::rewriteUrl));
    }

    public static synchronized VolleySingleton getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue()
    {
        return requestQueue;
    }

    /** Points an app URL at the server setting; unset, the URL stays as it is. */
    public static String rewriteUrl(String url)
    {
        String server = System.getProperty("sanathanam.server");
        if (server == null || server.isEmpty() || url == null)
        {
            return url;
        }
        return url.replaceFirst("^https?://[^/]+\\.example/", Matcher.quoteReplacement(server.endsWith("/") ? server : server + "/"));
    }
}
