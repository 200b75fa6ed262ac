package in.welnoren.sanathanam;

import java.util.HashMap;
import java.util.Map;

public class UserDataRequest extends h1.m_2 {

    public final String userId;

    public UserDataRequest(AU activity, int method, String volley_user_data_uri, g1.r_2.b_2 stringListener, g1.r_2.a_2 errorListener, String userId) {
        super(method, volley_user_data_uri, stringListener, errorListener);

        //Getting the sent parameter
        this.userId = userId;
    }

    //This method contains the required parameters to process the user input operation
    @Override
    public Map<String, String> k() {
        // Only auth and user_id are sent, and the activity argument is not kept. A null userId is
        // put into the map as is.
        Map<String, String> params = new HashMap<>();
        params.put("auth", "YOUR_AUTH_KEY");
        params.put("user_id", userId);

        return params;
    }
}
