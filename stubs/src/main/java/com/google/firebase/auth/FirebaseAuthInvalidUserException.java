// Stand-in for com.google.firebase.auth.FirebaseAuthInvalidUserException (Firebase Authentication): an unknown or deleted account.
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {

    FirebaseAuthInvalidUserException(String message) {
        super(message);
    }
}
