/*
 * Builds and shows the overflow menu for one list item, anchored to that item's image view.
 * Entries are hidden depending on whether the stored user_id matches the item's addedBy and the
 * user is registered, and on whether the user has rated the item. A chosen entry either confirms
 * and deletes the item, opens AAA with the item's fields, shows a report dialog, starts an email
 * chooser addressed to the author, or asks the fragment to clear the user's rating. The item is
 * looked up again by position when an entry is picked.
 */
package app.articles;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import in.welnoren.sanathanam.AAA;
import in.welnoren.sanathanam.AppUtils;
import in.welnoren.sanathanam.R;

public class PopupMenuListener implements View.OnClickListener {
    public final ArticleListFragment fragment;
    public final ImageView imageView;
    public final int position;

    /**
     * Exists only to give the dialog button listeners a reference to the enclosing listener, and
     * through it the fragment and position to act on.
     */
    public class DialogHolder {
        final PopupMenuListener popupListener = PopupMenuListener.this;
    }

    public PopupMenuListener(ArticleListFragment articleListFragment, ImageView imageView, int i) {
        this.fragment = articleListFragment;
        this.imageView = imageView;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // The themed wrapper applies the MyPopupMenu style to the popup without changing the
        // fragment's own context.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this.fragment.context, R.style.MyPopupMenu);
        PopupMenu popupMenu = new PopupMenu(contextThemeWrapper, this.imageView);
        // The menu has to be inflated before the findItem lookups below can find its entries.
        popupMenu.getMenuInflater().inflate(R.menu.master_item_menu, popupMenu.getMenu());
        // A registered owner may delete or edit the item; anyone else may report it or contact the author.
        if (AppUtils.getPref(this.fragment.context, "user_id", "0").equals(this.fragment.items.get(this.position).addedBy) && !AppUtils.getPref(this.fragment.context, "is_registered", "No").equalsIgnoreCase("No")) {
            // Example: stored user_id "42", item addedBy "42" and is_registered "Yes" hide report
            // and contact. If is_registered is "no" in any letter case, the owner goes to the else
            // branch instead.
            popupMenu.getMenu().findItem(R.id.action_report).setVisible(false);
            popupMenu.getMenu().findItem(R.id.action_contact_author).setVisible(false);
        } else {
            popupMenu.getMenu().findItem(R.id.action_delete).setVisible(false);
            popupMenu.getMenu().findItem(R.id.action_edit).setVisible(false);
        }
        // Only myStarRating exactly equal to 0.0 hides this entry.
        if (this.fragment.items.get(this.position).myStarRating == 0.0) {
            popupMenu.getMenu().findItem(R.id.action_del_my_rating).setVisible(false);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Re-reading the item when an entry is clicked means the edit, email and rating
                // actions use whatever entry sits at this position at that moment.
                ArticleItem item = fragment.items.get(position);
                int id = menuItem.getItemId();
                if (id == R.id.action_delete) {
                    // The holder captures this listener, so that ConfirmDeleteListener can call
                    // deleteItem with this fragment and position once the user confirms.
                    DialogHolder dialogHolder = new DialogHolder();
                    // With setCancelable(true), Back or a tap outside closes the dialog without
                    // deleting anything.
                    new AlertDialog.Builder(fragment.getActivity())
                            .setMessage("Are you sure you want to delete this?")
                            .setCancelable(true)
                            .setPositiveButton("Delete", new ConfirmDeleteListener(dialogHolder))
                            .setNegativeButton("Cancel", new CancelDialogListener(dialogHolder))
                            .create().show();
                } else if (id == R.id.action_edit) {
                    Intent intent = new Intent(fragment.context, AAA.class);
                    intent.putExtra("article_id", item.itemId);
                    intent.putExtra("module", item.targetModule);
                    intent.putExtra("title", item.title);
                    intent.putExtra("content", item.content);
                    intent.putExtra("hashtag", item.hashTags);
                    intent.putExtra("image", item.imagePath);
                    intent.putExtra("audio", item.audioPath);
                    fragment.startActivity(intent);
                } else if (id == R.id.action_report) {
                    // ReportSubmitListener rejects spinner index 0, so the first entry of
                    // reportReasons acts as a prompt rather than a reason that can be sent.
                    Dialog dialog = new Dialog(fragment.getActivity());
                    dialog.setContentView(R.layout.report_dialog);
                    Spinner spinner = dialog.findViewById(R.id.spinner_report_reason);
                    spinner.setAdapter(new ArrayAdapter<>(fragment.getActivity(), android.R.layout.simple_spinner_dropdown_item, ArticleListFragment.reportReasons));
                    EditText details = dialog.findViewById(R.id.et_report_details);
                    Button submit = dialog.findViewById(R.id.btn_report_submit);
                    submit.setOnClickListener(new ReportSubmitListener(fragment, spinner, details, position, dialog));
                    Button cancel = dialog.findViewById(R.id.btn_report_cancel);
                    // Cancel only closes the dialog; no request is sent.
                    cancel.setOnClickListener(new DismissDialogListener(fragment, dialog));
                    dialog.show();
                } else if (id == R.id.action_contact_author) {
                    // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle
                    // email addresses; the item's title becomes the subject.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + item.authorEmail));
                    intent.putExtra(Intent.EXTRA_SUBJECT, item.title);
                    fragment.startActivity(Intent.createChooser(intent, fragment.getResources().getString(R.string.contact_author)));
                } else if (id == R.id.action_del_my_rating) {
                    // A star rating of 0 asks the server to drop this user's rating.
                    ArticleListFragment.rateItem(fragment, position, 0, "");
                }
                // Returning true marks every click as handled, including ids that match no branch.
                return true;
            }
        });
        popupMenu.show();
    }
}
