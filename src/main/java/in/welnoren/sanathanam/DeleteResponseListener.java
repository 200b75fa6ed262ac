/*
 * Handles the plain-text reply to a profile deletion. The trimmed reply is always shown as a
 * toast. The saved registration state is reset and the activity closed only when the reply
 * contains "deleted", in any case.
 */
package in.welnoren.sanathanam;

import android.widget.Toast;

import com.android.volley.Response;

public class DeleteResponseListener implements Response.Listener {
    public final AU activity;

    public DeleteResponseListener(AU ctx) {
        activity = ctx;
    }

    @Override
    public void onResponse(Object o) {
        // Volley's raw listener type delivers an Object, so this cast relies on the request being
        // a StringRequest.
        String s = (String) o;
        //Displaying the server's response
        Toast.makeText(
                activity.context, s.toString().trim(), Toast.LENGTH_SHORT).show();

        //Clearing the internal databases
        if (s.toLowerCase().contains("deleted")) {
            // These values are the ones MainActivity.routeUser checks, so the next add tap sends
            // the user back to phone verification.
            AppUtils.setPref(activity.context, "is_registered", "No");
            AppUtils.setPref(activity.context, "phone_number", "Not verified");
            AppUtils.setPref(activity.context, "btn_text", "Submit");

            //Finishing the current activity
            activity.finish();
        }
    }
}
