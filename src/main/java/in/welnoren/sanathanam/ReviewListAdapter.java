/*
 * Feeds a ListView from the list it is given. A row is inflated through the bridge's activity
 * inflater only when no recycled view is offered. It is then filled with the name, the parsed star
 * value and the review text. The adapter keeps the same ArrayList it received, so later changes to
 * that list show once the adapter is notified.
 */
package in.welnoren.sanathanam;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;

// Adapter for ARU's list: who rated the post, their stars and their review
public class ReviewListAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<ReviewItem> reviews;
    public ReviewAdapterBridge bridge;

    public ReviewListAdapter(Context context, ArrayList<ReviewItem> reviews, ReviewAdapterBridge bridge) {
        this.context = context;
        this.reviews = reviews;
        this.bridge = bridge;
    }

    @Override
    public int getCount() {
        return reviews.size();
    }

    @Override
    public Object getItem(int position) {
        return reviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a review when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = bridge.getLayoutInflater().inflate(R.layout.review_row, parent, false);
        }

        ReviewItem review = reviews.get(position);

        TextView nameView = convertView.findViewById(R.id.tv_review_name);
        RatingBar starsView = convertView.findViewById(R.id.rb_review_stars);
        TextView reviewView = convertView.findViewById(R.id.tv_review_text);

        nameView.setText(review.name);
        // A starRating that is not a number throws NumberFormatException, and the row is not
        // built.
        starsView.setRating(Float.parseFloat(review.starRating));
        reviewView.setText(review.userReview);

        return convertView;
    }
}
