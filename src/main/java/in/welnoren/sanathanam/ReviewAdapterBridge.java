package in.welnoren.sanathanam;

import android.view.LayoutInflater;

/**
 * Hands ReviewListAdapter the screen the review reply came for, whose inflater builds the rows.
 */
public class ReviewAdapterBridge {

    public final ReviewLoadListener listener;

    public ReviewAdapterBridge(ReviewLoadListener listener) {
        this.listener = listener;
    }

    public LayoutInflater getLayoutInflater() {
        return listener.activity.getLayoutInflater();
    }
}
