/*
 * Checks and submits the rating dialog. A zero-star bar is refused with a toast and the dialog
 * stays open; otherwise the trimmed review and the star count go to ArticleListFragment.rateItem
 * and the dialog closes.
 */
package app.articles;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

public class RatingSubmitListener implements View.OnClickListener {
    public final ArticleListFragment fragment;
    public final RatingBar ratingBar;
    public final int position;
    public final EditText reviewText;
    public final Dialog dialog;

    public RatingSubmitListener(ArticleListFragment articleListFragment, RatingBar ratingBar, int position, EditText reviewText, Dialog dialog) {
        this.fragment = articleListFragment;
        this.ratingBar = ratingBar;
        this.position = position;
        this.reviewText = reviewText;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        // Exactly 0.0 means no star is selected.
        if (ratingBar.getRating() == 0.0F) {
            Toast.makeText(fragment.context, "Please select a star", Toast.LENGTH_SHORT).show();
        } else {
            ArticleListFragment.rateItem(fragment, position, ratingBar.getRating(), reviewText.getText().toString().trim());
            // The dialog closes as soon as the request is queued, before the server answers. The
            // result then shows through the fragment's progress bar and toasts.
            dialog.dismiss();
        }
    }
}
