// Stand-in for com.google.firebase.auth.AuthResult (Firebase Authentication): the result type of
// sign-in and link tasks; the app reads nothing from it.
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
