/*
 * Handles the choice made in AMP's photo dialog. It first closes the dialog, then either opens the
 * system image picker, but only when AFU.hasStoragePermission allows it, or asks the server to
 * delete the profile photo. On the delete path, the local state is cleared right after the request
 * is queued, without waiting for the answer. The placeholder therefore shows even if the server
 * call later fails, and the outcome is reported only by a toast.
 */
package in.welnoren.sanathanam;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ImagePickerDialogListener implements DialogInterface.OnClickListener {
    public final AMP activity;

    public ImagePickerDialogListener(AMP activity) {
        this.activity = activity;
    }

    /**
     * Item 0, "Gallery", opens the photo picker as AMP does without a photo; item 1, "Remove
     * photo", deletes the photo on the server, forgets the stored and the picked photo and shows
     * the placeholder.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == 0) {
            if (AFU.hasStoragePermission(activity.context, activity)) {
                // The picked image comes back to AMP's onActivityResult with request code 0.
                activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 0);
            }
        } else {
            // Every value of which other than 0 takes this delete branch.
            StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/app/api/delete_this_item.php",
                    response -> AppUtils.showToast(activity.context, response.trim()),
                    error -> AppUtils.showToast(activity.context, error.toString())) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("auth", "YOUR_AUTH_KEY");
                    params.put("delete_what", "delete_dp");
                    params.put("user_id", AppUtils.getPref(activity.context, "user_id", "0"));
                    return params;
                }
            };
            VolleySingleton.getInstance(activity.context).getRequestQueue().add(request);
            // dp_path is set to the text "NA" rather than being removed.
            AppUtils.setPref(activity.context, "dp_path", "NA");
            activity.imagePath = null;
            activity.profileImage.setImageResource(R.drawable.ic_user);
        }
    }
}
