/*
 * Submit handler of the report dialog. It requires a spinner choice other than the first entry and
 * trimmed details of at least five characters; otherwise it shows a snackbar on the offending view
 * and leaves the dialog open so the user can correct the input. When both checks pass, it queues a
 * ReportItemRequest for the stored position, with RemoveResponseListener and ErrorResponseLogger
 * as callbacks, and closes the dialog.
 */
package app.articles;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.DefaultRetryPolicy;

import in.welnoren.sanathanam.AppUtils;
import in.welnoren.sanathanam.VolleySingleton;

public class ReportSubmitListener implements View.OnClickListener {
    public final ArticleListFragment fragment;
    public final Dialog dialog;
    public final int position;
    public final Spinner spinner;
    public final EditText textInput;

    public ReportSubmitListener(ArticleListFragment articleListFragment, Spinner spinner, EditText editText, int i, Dialog dialog) {
        this.fragment = articleListFragment;
        this.spinner = spinner;
        this.textInput = editText;
        this.position = i;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Index 0 counts as no choice, so the first entry of the reasons list can never be
        // submitted.
        if (this.spinner.getSelectedItemPosition() == 0) {
            AppUtils.showSnackbar(this.fragment.context, this.spinner, "Please select a problem", 0);
        } else if (this.textInput.getText().toString().trim().length() < 5) {
            AppUtils.showSnackbar(this.fragment.context, this.textInput, "Please enter details", 0);
            this.textInput.requestFocus();
        } else {
            ArticleListFragment articleListFragment = this.fragment;
            int i = this.position;
            String problem = this.spinner.getSelectedItem().toString().trim();
            String details = this.textInput.getText().toString().trim();
            String[] reasons = ArticleListFragment.reportReasons;
            articleListFragment.getClass();
            // Method 1 is Volley's Request.Method.POST, so the fields from getParams are sent as
            // the request body.
            ReportItemRequest reportItemRequest = new ReportItemRequest(articleListFragment, 1, "https://backend.example/apps/sanathanam/api/report_this_item.php", new RemoveResponseListener(articleListFragment, i), new ErrorResponseLogger(articleListFragment), problem, details, i);
            // The first timeout is 10 s with one retry; at multiplier 1.0, Volley doubles the
            // timeout, so the retry waits 20 s.
            reportItemRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
            VolleySingleton.getInstance(articleListFragment.context).getRequestQueue().add(reportItemRequest);
            // The dialog closes right after queueing, before any reply arrives; the outcome is
            // shown later by the response toasts.
            this.dialog.dismiss();
        }
    }
}
