/*
 * Stand-in for Firebase Authentication's AuthCredential: the type FirebaseAuth.signInWithCredential
 * takes. The only credential here is PhoneAuthCredential.
 */
package com.google.firebase.auth;

public abstract class AuthCredential
{
}
