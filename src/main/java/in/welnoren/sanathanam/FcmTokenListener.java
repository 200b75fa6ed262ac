/*
 * Stores the result of a finished token task in the "fcmToken" preference, using the context of
 * the AW activity the listener was built with. A failed task leaves any stored token as it was.
 */
package in.welnoren.sanathanam;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/** Saves the device token as "fcmToken" once AW's token request succeeds. */
public class FcmTokenListener implements OnCompleteListener<String>
{
    public final AW activity;

    public FcmTokenListener(AW activity)
    {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<String> task)
    {
        if (!task.isSuccessful())
        {
            return;
        }
        AppUtils.setPref(activity.context, "fcmToken", task.getResult());
    }
}
