/*
 * Posts a delete_profile action with the fixed auth value and the given user id as form fields.
 * Volley reads getParams when it builds the body.
 */
package in.welnoren.sanathanam;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class DeleteProfileRequest extends StringRequest {

    public final String userId;

    /**
     * The activity argument is not kept, so only userId feeds the request body.
     */
    public DeleteProfileRequest(AU activity, int method, String volley_delete_uri, Response.Listener stringListener, Response.ErrorListener errorListener, String userId) {
        super(method, volley_delete_uri, stringListener, errorListener);

        //Getting the sent parameter
        this.userId = userId;
    }

    @Override
    public Map<String, String> getParams()
    {
        Map<String, String> params = new HashMap<>();
        params.put("auth", "YOUR_AUTH_KEY");
        params.put("action", "delete_profile");
        params.put("user_id", userId);

        return params;
    }
}
