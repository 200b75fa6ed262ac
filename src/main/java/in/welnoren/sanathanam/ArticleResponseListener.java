package in.welnoren.sanathanam;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the article submit response. Success moves on to AFU, a message containing "failed" is
 * toasted, and any other error offers an Update action.
 */
public class ArticleResponseListener implements Response.Listener<String> {
    public final AAA activity;
    public final String title;
    public final String content;
    public final String hashtag;

    public ArticleResponseListener(AAA addArticleActivity, String str_title, String str_msg, String t_hashtag) {
        activity = addArticleActivity;
        title = str_title;
        content = str_msg;
        hashtag = t_hashtag;
    }

    /**
     * Listening to the Server's response
     */
    @Override
    public void onResponse(String response)
    {
        //Hiding the Progress Bar
        activity.progressBar.setVisibility(View.GONE);
        try
        {
            JSONObject jsonObject = new JSONObject(response);

            //Success status check
            String success_state = jsonObject.getString("success");
            if (success_state.equalsIgnoreCase("true")) {
                //Informing the user
                Toast.makeText(activity.context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                /* ---------------------------------- */

                //Saving/Keeping the current data in the internal database (if the article_id== null)
                if (activity.articleId == null) {
                    AppUtils.setPref(activity.context, "title", title);
                    AppUtils.setPref(activity.context, "content", content);
                    AppUtils.setPref(activity.context, "hashtag", hashtag);
                }

                //Calling the Upload Audio/image activity
                Intent intent = new Intent(activity.context, AFU.class);

                /* ---------------------------------- */


                //Keeping an extra field for Update
                //Extra checking is done to make sure that only update gets these 2 additional registers
                if (activity.articleId != null) {
                    //Passing the image path
                    intent.putExtra("image", activity.image);

                    //Passing the audio path
                    intent.putExtra("audio", activity.audio);
                }

                //Passing the str_title
                intent.putExtra("str_title", title);

                //Passing the article id (for uploading the image)
                intent.putExtra("article_id", jsonObject.getString("article_id"));

                activity.startActivity(intent);
            }
            //Error
            else
            {
                // Any error message without "failed", in any case, is treated as an existing
                // article.
                if (jsonObject.getString("message").toLowerCase().contains("failed")) {
                    //Informing the user
                    Toast.makeText(activity.context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } else {

                    //Creating a Snackbar with an "Update" action
                    activity.articleId = jsonObject.getString("article_id");
                    Snackbar snackbar = Snackbar.make(activity.titleInput,
                            jsonObject.getString("message"), Snackbar.LENGTH_LONG);
                    snackbar.setAction("Update", new SnackbarUpdateListener(ArticleResponseListener.this));
                    snackbar.show();
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
