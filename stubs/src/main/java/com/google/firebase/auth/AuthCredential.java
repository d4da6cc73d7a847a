// Stand-in for com.google.firebase.auth.AuthCredential (Firebase Authentication): an e-mail/password
// or a Facebook credential (the Facebook account's e-mail and name).
package com.google.firebase.auth;

public class AuthCredential {

    final String provider;
    final String email;
    final String password;
    final String name;

    AuthCredential(String provider, String email, String password, String name) {
        this.provider = provider;
        this.email = email;
        this.password = password;
        this.name = name;
    }
}
