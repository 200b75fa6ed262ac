/*
 * Supplies the form body for AMP's profile save. The constructor keeps the five edited values, and
 * Volley calls getParams when it sends the request. At that point user_id and phone_number are
 * read fresh from preferences, not taken from the constructor.
 */
package in.welnoren.sanathanam;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the edited profile with the user's id and verified number.
 */
public class ProfileUpdateRequest extends StringRequest {

    public final AMP activity;
    public final String name, age, email, about, gender;

    public ProfileUpdateRequest(AMP activity, int method, String registration_uri, Response.Listener<String> stringListener, Response.ErrorListener errorListener,
                                String name, String age, String email, String about, String gender) {
        super(method, registration_uri, stringListener, errorListener);

        this.activity = activity;
        this.name = name;
        this.age = age;
        this.email = email;
        this.about = about;
        this.gender = gender;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("auth", "YOUR_AUTH_KEY");
        // Falls back to "0" for the user id and "" for the number when either was never stored, so
        // the request is still sent.
        params.put("user_id", AppUtils.getPref(activity.context, "user_id", "0"));
        params.put("phone_number", AppUtils.getPref(activity.context, "phone_number", ""));
        params.put("name", name);
        params.put("age", age);
        params.put("email", email);
        params.put("about_user", about);
        params.put("gender", gender);

        return params;
    }
}
