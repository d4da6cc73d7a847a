// Stand-in for com.google.firebase.auth.FirebaseAuthWeakPasswordException (Firebase Authentication): a password shorter than 6 characters.
package com.google.firebase.auth;

public class FirebaseAuthWeakPasswordException extends FirebaseAuthInvalidCredentialsException {

    FirebaseAuthWeakPasswordException(String message) {
        super(message);
    }
}
