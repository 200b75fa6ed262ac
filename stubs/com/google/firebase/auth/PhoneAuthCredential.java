/*
 * Stand-in for Firebase Authentication's PhoneAuthCredential: a verification id with the code the
 * user entered for it, made by PhoneAuthProvider.getCredential.
 */
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential
{
    final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode)
    {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    public String getSmsCode()
    {
        return smsCode;
    }
}
