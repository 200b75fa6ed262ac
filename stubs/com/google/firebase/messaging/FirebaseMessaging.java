// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (the push service needs Google Play
// services and Google's servers): hands out this install's device token as a Task.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging
{
    private static FirebaseMessaging instance;
    private final String token = "fcm-" + UUID.randomUUID();

    public static synchronized FirebaseMessaging getInstance()
    {
        if (instance == null)
        {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** The device token; the same for every call while the app runs. */
    public Task<String> getToken()
    {
        return Tasks.forResult(token);
    }
}
