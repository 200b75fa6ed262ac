package in.welnoren.sanathanam;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a profile deletion request; the activity argument is not kept, only userId.
 */
public class DeleteProfileRequest extends h1.m_2 {

    public final String userId;

    public DeleteProfileRequest(AU activity, int method, String volley_delete_uri, g1.r_2.b_2 stringListener, g1.r_2.a_2 errorListener, String userId) {
        super(method, volley_delete_uri, stringListener, errorListener);

        //Getting the sent parameter
        this.userId = userId;
    }

    @Override
    public Map<String, String> k()
    {
        // A fixed action plus auth and userId; a null userId goes into the map as null.
        Map<String, String> params = new HashMap<>();
        params.put("auth", "YOUR_AUTH_KEY");
        params.put("action", "delete_profile");
        params.put("user_id", userId);

        return params;
    }
}
