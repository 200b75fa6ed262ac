/*
 * Stand-in for Firebase Authentication's PhoneAuthProvider (phone number verification by SMS).
 * verifyPhoneNumber checks that the number is in E.164 form (+, country code, number), issues a
 * verification id and a random six-digit code, and delivers the code the way a phone receives an
 * SMS: as a notification on the device (channel "sms"), also written to the log under the tag
 * "PhoneAuthProvider". The callbacks run on the main thread, as the real service runs them.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider
{
    private static final SecureRandom RANDOM = new SecureRandom();

    private final FirebaseAuth auth;

    private PhoneAuthProvider(FirebaseAuth auth)
    {
        this.auth = auth;
    }

    public static PhoneAuthProvider getInstance(FirebaseAuth firebaseAuth)
    {
        return new PhoneAuthProvider(firebaseAuth);
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode)
    {
        if (TextUtils.isEmpty(verificationId) || TextUtils.isEmpty(smsCode))
        {
            throw new IllegalArgumentException("Cannot create PhoneAuthCredential without a verification id and a code");
        }
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks)
    {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    /** Every call sends a new code under a new id; the resending token needs no more here. */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks, ForceResendingToken forceResendingToken)
    {
        Handler mainThread = new Handler(Looper.getMainLooper());
        if (!phoneNumber.matches("\\+[1-9][0-9]{6,14}"))
        {
            FirebaseException e = new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_PHONE_NUMBER",
                    "The format of the phone number provided is incorrect: use E.164, [+][country code][number].");
            mainThread.post(() -> callbacks.onVerificationFailed(e));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        auth.verifications.put(verificationId, new String[] {phoneNumber, code});
        deliverSms(activity, phoneNumber, code + " is your verification code.");
        mainThread.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    private static void deliverSms(Context context, String phoneNumber, String text)
    {
        Log.i("PhoneAuthProvider", "SMS to " + phoneNumber + ": " + text);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("sms", "SMS", NotificationManager.IMPORTANCE_HIGH));
        Notification sms = new Notification.Builder(context, "sms").setSmallIcon(android.R.drawable.sym_action_chat)
                .setContentTitle("SMS").setContentText(text).build();
        manager.notify(text.hashCode(), sms);
    }

    public abstract static class OnVerificationStateChangedCallbacks
    {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token)
        {
        }
    }

    public static class ForceResendingToken
    {
        ForceResendingToken()
        {
        }
    }
}
