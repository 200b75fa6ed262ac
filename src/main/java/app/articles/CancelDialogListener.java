/*
 * Dialog button handler that cancels the dialog it was clicked in; it does not store the holder
 * passed to its constructor.
 */
package app.articles;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener {

    public CancelDialogListener(PopupMenuListener.DialogHolder dialogHolder) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
