package in.welnoren.sanathanam;

import android.view.View;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseListener implements Response.Listener<String> {
    public final APA activity;
    public final String phoneNumber;

    public LoginResponseListener(APA activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    /**
     * On success, stores the verified number and what the server returns about the user under the
     * preference names the app reads them by, then routes on as MainActivity.routeUser does and
     * closes APA. A JSON null is stored as the text "null", which AMP skips when it prefills.
     */
    @Override
    public void onResponse(String response) {
        activity.progressBar.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(response);
            AppUtils.showToast(activity.context, jsonObject.getString("message"));
            if (jsonObject.getString("success").equalsIgnoreCase("true")) {
                AppUtils.setPref(activity.context, "phone_number", phoneNumber);
                AppUtils.setPref(activity.context, "user_id", jsonObject.getString("user_id"));
                String is_registered = jsonObject.getString("is_registered");
                AppUtils.setPref(activity.context, "is_registered", is_registered);
                AppUtils.setPref(activity.context, "btn_text", is_registered.equalsIgnoreCase("No") ? "Submit" : "Update");
                AppUtils.setPref(activity.context, "user_name", jsonObject.getString("name"));
                AppUtils.setPref(activity.context, "about_user", jsonObject.getString("about_user"));
                AppUtils.setPref(activity.context, "user_age", jsonObject.getString("age"));
                AppUtils.setPref(activity.context, "user_email", jsonObject.getString("email_id"));
                AppUtils.setPref(activity.context, "gender", jsonObject.getString("gender"));
                AppUtils.setPref(activity.context, "dp_path", jsonObject.getString("user_img"));
                MainActivity.routeUser(activity.context);
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
