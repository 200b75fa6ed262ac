/*
 * Volley success callback for the article request: it hides the progress bar and parses the JSON
 * reply. Each entry of the reply's "data" array becomes an ArticleItem appended to the host's
 * userData list, and a fresh ArticleAdapter is then set over that list.
 */
package in.welnoren.sanathanam;

import android.view.View;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleLoadListener implements Response.Listener {

    public final AU activity;

    public ArticleLoadListener(AU activity) {

        this.activity = activity;
    }

    @Override
    public void onResponse(Object object) {

        String response = (String)object;

        // Hidden before parsing, so it disappears even when the reply is not valid JSON.
        activity.progressBar.setVisibility(View.GONE);

        // Try to parse the JSON
        try {
            JSONObject obj = new JSONObject(response);

            String status = obj.getString("success");
            // The flag is read as a string and compared case-insensitively. Any other value leaves
            // the list and adapter untouched.
            if (status.equalsIgnoreCase("true")) {

                // get the data array
                JSONArray data = obj.getJSONArray("data");
                // add data to array list
                for (int i=0; i < data.length(); i++) {
                    // Each element is fetched as a string and parsed again, which accepts both
                    // nested objects and JSON text stored as strings.
                    JSONObject d = new JSONObject(data.getString(i));

                    String itemId = d.getString("item_id");
                    String itemType = d.getString("target_module");
                    String itemTitle = d.getString("article_title");
                    String itemDesc = d.getString("article_txt");
                    String itemImg = d.getString("article_img");

                    // Drops the first character of longer paths, e.g. "/pics/a.jpg" becomes
                    // "pics/a.jpg", which ArticleAdapter appends to its base URL.
                    if (itemImg.length() > 4)
                        itemImg = itemImg.substring(1);

                    ArticleItem articleItem = new ArticleItem(itemId, itemType, itemTitle, itemDesc, itemImg);
                    // A missing key throws JSONException, which skips the adapter step while
                    // earlier items stay in userData. The list is never cleared here, so repeated
                    // responses accumulate.
                    activity.userData.add(articleItem);

                }

                ArticleAdapter adapter = new ArticleAdapter(activity.context, activity.userData);
                activity.userDataList.setAdapter(adapter);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
