/*
 * Applies the server's answer to a rating request to the row at position. Success is recognised by
 * the word "successfully" in the message, matched with case. On success, the first entry of
 * rating_array supplies the new total and count, computeRating turns them into the one-decimal
 * average, and the row also takes the stars and review just sent. The adapter is then notified so
 * the row redraws; any other message leaves the row as it was.
 */
package app.articles;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class RatingResponseListener implements Response.Listener<String> {
    public final ArticleListFragment fragment;
    public final int position;
    public final float rating;
    public final String review;

    public RatingResponseListener(ArticleListFragment articleListFragment, int position, float rating, String review) {
        this.fragment = articleListFragment;
        this.position = position;
        this.rating = rating;
        this.review = review;
    }
    @Override
    public void onResponse(String response) {
        fragment.progressBar.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String message = jsonObject.getString("message");
            if (message.contains("successfully")) {
                Toast.makeText(fragment.context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                JSONArray rating_array = new JSONArray(jsonObject.getString("rating_array"));
                // rating_array arrives as a string, is parsed again, and only its first element is
                // read. Example: tot_rating 9 and no_of_ratings 2 give an average of 4.5.
                JSONObject object = new JSONObject(rating_array.getString(0));
                double totRating = object.getDouble("tot_rating");
                double noOfRatings = object.getDouble("no_of_ratings");
                double computedRating = ArticleListFragment.computeRating(fragment, noOfRatings, totRating);
                fragment.items.get(position).rating = computedRating;
                fragment.items.get(position).ratingCount = noOfRatings;
                fragment.items.get(position).myStarRating = rating;
                fragment.items.get(position).userReview = review;
                fragment.adapter.notifyDataSetChanged();

            }

        } catch (Exception e) {
            // Parse failures, a row index out of range or a null adapter end here and are only
            // logged; the progress bar was already hidden.
            e.printStackTrace();
        }

    }
}
