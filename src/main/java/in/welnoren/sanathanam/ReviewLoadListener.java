/*
 * Volley success callback for the review request: it hides the progress bar and turns each element
 * of the reply's "data" array into a ReviewItem appended to the host's ratedUsers list. It then
 * sets a new ReviewListAdapter, built with a ReviewAdapterBridge wrapping this listener, on the
 * host's list view.
 */
package in.welnoren.sanathanam;

import android.view.View;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewLoadListener implements Response.Listener {

    public final ARU activity;

    public ReviewLoadListener(ARU activity) {

        this.activity = activity;
    }

    @Override
    public void onResponse(Object object) {

        String response = (String)object;

        activity.progressBar.setVisibility(View.GONE);

        // Try to parse the JSON
        try {
            JSONObject obj = new JSONObject(response);

            String status = obj.getString("success");
            // Only a "success" string equal to "true", ignoring case, fills the list. Otherwise
            // nothing changes.
            if (status.equalsIgnoreCase("true")) {

                // get the data array
                JSONArray data = obj.getJSONArray("data");
                // add data to array list
                for (int i=0; i < data.length(); i++) {
                    JSONObject d = new JSONObject(data.getString(i));

                    String ratedByUserId = d.getString("rated_by_user_id");
                    String ratedByName = d.getString("name");
                    String starRating = d.getString("star_rating");
                    String userReview = d.getString("user_review");
                    String emailId = d.getString("email_id");

                    ReviewItem ratedUser = new ReviewItem(ratedByUserId, ratedByName, starRating, userReview, emailId);
                    // ratedUsers is never cleared here, so repeated replies append duplicates. A
                    // missing key throws and skips the adapter step.
                    activity.ratedUsers.add(ratedUser);

                }

                ReviewListAdapter adapter = new ReviewListAdapter(activity.context, activity.ratedUsers, new ReviewAdapterBridge(this));
                activity.listView.setAdapter(adapter);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
