/*
 * Handles the rate button of one list row by passing the user through two preference checks before
 * opening a rating dialog for the item at position. An unverified phone sends the user to APA and
 * a missing profile to AMP, each with a toast. Only when both checks pass and the fragment is
 * attached does the dialog appear, filled in with the user's earlier stars and review. Submitting
 * goes to RatingSubmitListener, which sends the rating through ArticleListFragment.rateItem.
 */
package app.articles;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import in.welnoren.sanathanam.AMP;
import in.welnoren.sanathanam.APA;
import in.welnoren.sanathanam.AppUtils;
import in.welnoren.sanathanam.R;

public class RateButtonListener implements View.OnClickListener {
    public final ArticleListFragment fragment;
    public final int position;

    public RateButtonListener(ArticleListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        /*check if phone verified*/
        String phone_is_verified = AppUtils.getPref(fragment.context, "phone_number", "Not verified");
        // An absent phone_number preference reads as "Not verified", so this branch is taken then
        // too.
        if (phone_is_verified.equalsIgnoreCase("Not verified")) {
            Toast.makeText(fragment.context, fragment.getResources().getString(R.string.pls_reg), Toast.LENGTH_SHORT).show();
            Intent login_activity = new Intent(fragment.context, APA.class);
            fragment.startActivity(login_activity);
        } else {
                /*Start rating*/
            String is_registered = AppUtils.getPref(fragment.context, "is_registered", "No");
            // An absent is_registered preference defaults to "No" and leads to the profile screen
            // first.
            if (is_registered.equalsIgnoreCase("No")) {
                Intent intent = new Intent(fragment.context, AMP.class);
                fragment.startActivity(intent);
                Toast.makeText(fragment.context, fragment.getResources().getString(R.string.pls_update_profile), Toast.LENGTH_SHORT).show();
            } else {
                // The dialog needs an activity, so a tap does nothing while the fragment is
                // detached.
                if (fragment.getActivity()!=null) {
                    final Dialog rankDialog = new Dialog(fragment.getActivity(), R.style.FullHeightDialog);
                    rankDialog.setContentView(R.layout.rd);
                    rankDialog.setCancelable(true);
                    RatingBar ratingBar = rankDialog.findViewById(R.id.dialog_ratingbar);
                    final EditText et_review = rankDialog.findViewById(R.id.et_review);
                    ratingBar.setRating((float) fragment.items.get(position).myStarRating);
                    // The literal text "null" means there is no earlier review, and the box then
                    // starts empty. Otherwise the old review is loaded with the cursor at its end.
                    if (!fragment.items.get(position).userReview.equalsIgnoreCase("null")) {
                        et_review.setText(fragment.items.get(position).userReview);
                        et_review.setSelection(fragment.items.get(position).userReview.length());
                    }
                    TextView text = rankDialog.findViewById(R.id.rank_dialog_text1);
                    text.setText(fragment.items.get(position).title);
                    Button updateButton = rankDialog.findViewById(R.id.rank_dialog_button);
                    // The submit listener gets the bar, the review box and the dialog so it can
                    // read them and close the dialog.
                    updateButton.setOnClickListener(new RatingSubmitListener(fragment, ratingBar, position, et_review, rankDialog));
                    rankDialog.show();
                }
            }
        }
    }

}
