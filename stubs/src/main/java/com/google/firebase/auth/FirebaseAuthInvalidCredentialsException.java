// Stand-in for com.google.firebase.auth.FirebaseAuthInvalidCredentialsException (Firebase Authentication): a malformed e-mail or a wrong password.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {

    FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
