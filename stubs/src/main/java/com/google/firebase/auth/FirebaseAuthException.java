// Stand-in for com.google.firebase.auth.FirebaseAuthException (Firebase Authentication): a failed
// auth request; its message is the one Firebase gives.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {

    FirebaseAuthException(String message) {
        super(message);
    }
}
