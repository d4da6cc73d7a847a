// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Authentication): the signed-in local
// account as read at sign-in or at the last reload().
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final FirebaseAuth auth;
    private final String uid;
    private String email;
    private boolean emailVerified;

    FirebaseUser(FirebaseAuth auth, FirebaseAuth.Account account) {
        this.auth = auth;
        this.uid = account.uid;
        read(account);
    }

    private void read(FirebaseAuth.Account account) {
        email = account.email;
        emailVerified = account.emailVerified;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getProviderId() {
        return "firebase";
    }

    /** As read at sign-in or at the last reload(). */
    public boolean isEmailVerified() {
        return emailVerified;
    }

    public Task<Void> reload() {
        synchronized (auth) {
            FirebaseAuth.Account account = auth.account(uid);
            if (account == null) return Tasks.forException(new FirebaseAuthInvalidUserException(FirebaseAuth.NO_USER));
            read(account);
            return Tasks.forResult(null);
        }
    }

    /** No mail is sent: the request is logged and the account counts as verified from now on. */
    public Task<Void> sendEmailVerification(ActionCodeSettings settings) {
        synchronized (auth) {
            FirebaseAuth.Account account = auth.account(uid);
            if (account == null) return Tasks.forException(new FirebaseAuthInvalidUserException(FirebaseAuth.NO_USER));
            account.emailVerified = true;
            auth.save();
            Log.i(FirebaseAuth.TAG, "Verification e-mail for " + account.email + " (continue URL "
                    + settings.url + ") not sent: no mail here; the account counts as verified");
            return Tasks.forResult(null);
        }
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        synchronized (auth) {
            FirebaseAuth.Account account = auth.account(uid);
            if (account == null) return Tasks.forException(new FirebaseAuthInvalidUserException(FirebaseAuth.NO_USER));
            boolean sameUser = FirebaseAuth.FACEBOOK.equals(credential.provider)
                    ? credential.email.equalsIgnoreCase(account.facebookEmail)
                    : credential.email.equalsIgnoreCase(account.email);
            if (!sameUser) {
                return Tasks.forException(new FirebaseAuthInvalidUserException(
                        "The supplied credentials do not correspond to the previously signed in user."));
            }
            // A Facebook credential passes on its e-mail alone, since it carries no token here;
            // Firebase verifies the Facebook token.
            if (!FirebaseAuth.FACEBOOK.equals(credential.provider) && !credential.password.equals(account.password)) {
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException(FirebaseAuth.WRONG_PASSWORD));
            }
            return Tasks.forResult(null);
        }
    }

    public Task<Void> updatePassword(String password) {
        synchronized (auth) {
            FirebaseAuth.Account account = auth.account(uid);
            if (account == null) return Tasks.forException(new FirebaseAuthInvalidUserException(FirebaseAuth.NO_USER));
            // There is no recent-sign-in check here; Firebase fails updatePassword with
            // FirebaseAuthRecentLoginRequiredException when the last sign-in is too old.
            if (password.length() < 6) {
                return Tasks.forException(new FirebaseAuthWeakPasswordException(FirebaseAuth.WEAK_PASSWORD));
            }
            account.password = password;
            auth.save();
            return Tasks.forResult(null);
        }
    }

    /** Removes the account; signs out when it is the signed-in one. */
    public Task<Void> delete() {
        synchronized (auth) {
            // As with updatePassword, Firebase may instead fail with
            // FirebaseAuthRecentLoginRequiredException; this stub never does.
            FirebaseAuth.Account account = auth.account(uid);
            if (account == null) return Tasks.forException(new FirebaseAuthInvalidUserException(FirebaseAuth.NO_USER));
            auth.delete(account);
            return Tasks.forResult(null);
        }
    }

    /** Links the Facebook account of a Facebook credential (the only kind the app links). */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        synchronized (auth) {
            FirebaseAuth.Account account = auth.account(uid);
            if (account == null) return Tasks.forException(new FirebaseAuthInvalidUserException(FirebaseAuth.NO_USER));
            if (account.facebookEmail != null) {
                return Tasks.forException(new FirebaseAuthException("User has already been linked to the given provider."));
            }
            FirebaseAuth.Account linked = auth.findByFacebook(credential.email);
            if (linked != null) {
                return Tasks.forException(new FirebaseAuthUserCollisionException(
                        "This credential is already associated with a different user account."));
            }
            FirebaseAuth.Account sameEmail = auth.findByEmail(credential.email);
            if (sameEmail != null && sameEmail != account) {
                return Tasks.forException(new FirebaseAuthUserCollisionException(FirebaseAuth.EMAIL_IN_USE));
            }
            account.facebookEmail = credential.email;
            auth.save();
            return Tasks.forResult(new AuthResult());
        }
    }

    public Task<AuthResult> unlink(String provider) {
        synchronized (auth) {
            FirebaseAuth.Account account = auth.account(uid);
            if (account == null) return Tasks.forException(new FirebaseAuthInvalidUserException(FirebaseAuth.NO_USER));
            // Only facebook.com can be unlinked here; Firebase unlinks any provider linked to the
            // user, such as password.
            if (!FirebaseAuth.FACEBOOK.equals(provider) || account.facebookEmail == null) {
                return Tasks.forException(new FirebaseAuthException("User was not linked to an account with the given provider."));
            }
            account.facebookEmail = null;
            auth.save();
            return Tasks.forResult(new AuthResult());
        }
    }
}
