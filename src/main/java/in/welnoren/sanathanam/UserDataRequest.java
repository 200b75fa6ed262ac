/*
 * Posts the fixed auth value and a user id as form fields to fetch that user's profile data.
 * Volley reads getParams when it builds the body.
 */
package in.welnoren.sanathanam;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class UserDataRequest extends StringRequest {

    public final String userId;

    /**
     * The activity argument is not stored, so only userId reaches the request body.
     */
    public UserDataRequest(AU activity, int method, String volley_user_data_uri, Response.Listener stringListener, Response.ErrorListener errorListener, String userId) {
        super(method, volley_user_data_uri, stringListener, errorListener);

        //Getting the sent parameter
        this.userId = userId;
    }

    //This method contains the required parameters to process the user input operation
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("auth", "YOUR_AUTH_KEY");
        params.put("user_id", userId);

        return params;
    }
}
