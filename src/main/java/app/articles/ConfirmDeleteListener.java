/*
 * Positive-button handler of the delete confirmation: it reaches the popup listener through the
 * holder and asks ArticleListFragment to delete the item at that listener's position, using that
 * listener's fragment.
 */
package app.articles;

import android.content.DialogInterface;

public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final PopupMenuListener.DialogHolder holder;

    public ConfirmDeleteListener(PopupMenuListener.DialogHolder dialogHolder) {
        this.holder = dialogHolder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        PopupMenuListener popupMenuListener = this.holder.popupListener;
        ArticleListFragment.deleteItem(popupMenuListener.fragment, popupMenuListener.position);
    }
}
