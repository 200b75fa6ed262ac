package in.welnoren.sanathanam;

import android.view.View;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationResponseListener implements Response.Listener<String> {
    public final AMP activity;

    public RegistrationResponseListener(AMP activity) {
        this.activity = activity;
    }

    /**
     * On success, stores that the user is registered and the button text that goes with it, then
     * uploads the picked photo (UploadCallback closes the screen) or, with none picked, closes it.
     */
    @Override
    public void onResponse(String response) {
        activity.progressLayout.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(response);
            AppUtils.showToast(activity.context, jsonObject.getString("message"));
            if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                AppUtils.setPref(activity.context, "is_registered", "Yes");
                AppUtils.setPref(activity.context, "btn_text", "Update");
                if (activity.imagePath != null) {
                    AMP.uploadProfileImage(activity, activity.imagePath,
                            AppUtils.getPref(activity.context, "user_id", "0"), AppUtils.getPref(activity.context, "phone_number", ""));
                } else {
                    activity.finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
