/*
 * Parses the user-data JSON reply and fills AU's profile views with the name, optional about text,
 * article count, a circular profile image loaded by Glide, and an average star rating. When
 * success is not "true", only the progress bar is hidden. A parse error or missing key is printed
 * and leaves any views already filled as they are.
 */
package in.welnoren.sanathanam;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileResponseListener implements Response.Listener {
    public final AU activity;

    public ProfileResponseListener(AU ctx) {
        activity = ctx;
    }

    @Override
    public void onResponse(Object o)
    {
        // This cast relies on the request being a StringRequest, such as UserDataRequest.
        String s = (String) o;
        //Hiding the Progress Bar
        activity.progressBar.setVisibility(View.GONE);

        //Conversion from JSON String to the actual JSONObject
        try {
            JSONObject jsonObject = new JSONObject(s);

            //Success status check
            String success_state = jsonObject.getString("success");
            // Any other value, such as "false", leaves every profile view untouched.
            if (success_state.equalsIgnoreCase("true")) {
                //Declaring the JSON array
                JSONArray jsonArray_user_data = new JSONArray(jsonObject.getString("user_data"));

                //Declaring the JSON object for jsonArray_user_data starting index 0
                JSONObject jsonObject_user_data = new JSONObject(jsonArray_user_data.getString(0));

                String user_name = jsonObject_user_data.getString("name");

                //Displaying the user's name
                activity.userNameView.setText(user_name);

                //Displaying 'About User' Text only if it not null
                String about_user = jsonObject_user_data.getString("about_user");
                // getString returns a JSON null as the text "null", so this check keeps the view's
                // existing text in that case.
                if (!about_user.equalsIgnoreCase("null")) {
                    activity.aboutView.setText(about_user);
                }

                //Displaying total articles added by the user
                activity.totalArticlesView.setText(jsonObject_user_data.getString("tot_articles"));

                //Fetching the User Image using Glide
                String imgPath = "https://api.example/apps/sanathanam/" + jsonObject_user_data.getString("user_img").substring(1);
                // The stored path loses its first character before being appended to the base URL,
                // e.g. "/img/u1.jpg" becomes "img/u1.jpg" after the base's trailing slash. The URL
                // then passes through VolleySingleton.rewriteUrl, and Glide loads it with a circle
                // crop and ic_user as the placeholder.
                RequestBuilder<Drawable> requestBuilder =
                        Glide.with(activity.context).load(VolleySingleton.rewriteUrl(imgPath))
                                .apply(RequestOptions.circleCropTransform()).apply(new RequestOptions().placeholder(R.drawable.ic_user));
                requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
                requestBuilder.into(activity.profileImageView);

                //Calculating Average Rating
                double user_total_rating = jsonObject_user_data.getDouble("tot_rating");
                double no_of_ratings = jsonObject_user_data.getDouble("no_of_ratings");
                // The rating sum is divided by the maximum possible (five per rating) and scaled
                // back to five: 42 over 10 ratings gives 42/50 = 0.84, times 5 = 4.2. With zero
                // ratings and a zero sum the result is NaN, which Math.round turns into 0.
                double total_rating_percent = (user_total_rating) / (no_of_ratings * 5);
                double total_rating = total_rating_percent * 5;
                int decimals = 1;
                // Rounds to one decimal by scaling by 10, rounding and dividing back: 4.26 becomes
                // 42.6, then 43, then 4.3.
                int scale = (int) Math.pow(10, decimals);
                double scaled = total_rating * scale;
                double rounded = Math.round(scaled);
                double averageRating = rounded / scale;
                activity.ratingBar.setRating((float) averageRating);
                // The count is cast to int before formatting, and the text is shown as the rating
                // followed by the count in brackets.
                String final_rating = averageRating+"("+ AppUtils.formatCount((int) no_of_ratings)+")";
                activity.overallRatingView.setText(final_rating);
            }
        } catch (JSONException e) {
            // Errors are only printed; the progress bar was already hidden above.
            e.printStackTrace();
        }
    }
}
