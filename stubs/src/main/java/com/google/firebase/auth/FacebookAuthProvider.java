// Stand-in for com.google.firebase.auth.FacebookAuthProvider (Firebase Authentication). The local
// Facebook account behind any token has the name and e-mail of the settings
// galvetec.facebook.name / galvetec.facebook.email.
package com.google.firebase.auth;

public class FacebookAuthProvider {

    private FacebookAuthProvider() {
    }

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(FirebaseAuth.FACEBOOK,
                System.getProperty("galvetec.facebook.email", "facebook.user@example.com"), null,
                System.getProperty("galvetec.facebook.name", "Facebook User"));
    }
}
