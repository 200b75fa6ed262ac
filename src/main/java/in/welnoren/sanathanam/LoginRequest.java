package in.welnoren.sanathanam;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the phone number APA verified, with the user's id, so the server ties the number to the user.
 */
public class LoginRequest extends StringRequest {

    public final APA activity;
    public final String phoneNumber;

    public LoginRequest(APA activity, int method, String update_phone_uri, Response.Listener<String> stringListener, Response.ErrorListener errorListener, String phoneNumber) {
        super(method, update_phone_uri, stringListener, errorListener);

        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("auth", "YOUR_AUTH_KEY");
        params.put("user_id", AppUtils.getPref(activity.context, "user_id", "0"));
        params.put("phone_number", phoneNumber);

        return params;
    }
}
