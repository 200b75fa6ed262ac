/*
 * Stand-in for Firebase Authentication's FirebaseAuth (a sign-in service that cannot be had here),
 * with only the members the app calls. PhoneAuthProvider issues verification ids and codes into it;
 * signing in succeeds only with the code issued for the credential's verification id.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseAuth
{
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /** Verification id -> { phone number, code }, as PhoneAuthProvider issued them. */
    final Map<String, String[]> verifications = new ConcurrentHashMap<>();

    public static FirebaseAuth getInstance()
    {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential)
    {
        PhoneAuthCredential phoneCredential = (PhoneAuthCredential) credential;
        String[] issued = verifications.get(phoneCredential.verificationId);
        if (issued == null || !issued[1].equals(phoneCredential.getSmsCode()))
        {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                    "The sms verification code used to create the phone auth credential is invalid."));
        }
        // A code signs in once; the user id is the same for every sign-in with one number.
        verifications.remove(phoneCredential.verificationId);
        FirebaseUser user = new FirebaseUser(UUID.nameUUIDFromBytes(issued[0].getBytes(StandardCharsets.UTF_8)).toString(), issued[0]);
        return Tasks.forResult(() -> user);
    }
}
