/*
 * Click handler that dismisses the dialog given to it; the fragment argument is accepted but not
 * stored.
 */
package app.articles;

import android.app.Dialog;
import android.view.View;

public class DismissDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogListener(ArticleListFragment articleListFragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
