/*
 * Stand-in for Firebase Authentication's FirebaseAuthInvalidCredentialsException: a malformed phone
 * number, or a code that is not the one issued for its verification id.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException
{
    public FirebaseAuthInvalidCredentialsException(String code, String message)
    {
        super(message);
    }
}
