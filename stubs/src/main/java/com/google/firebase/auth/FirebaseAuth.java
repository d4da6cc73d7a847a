// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Authentication): local accounts and
// the signed-in uid kept in <data dir>/auth.json, so a restart stays signed in. No mail is sent.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FirebaseAuth {

    static final String TAG = "FirebaseAuth";
    static final String NO_USER =
            "There is no user record corresponding to this identifier. The user may have been deleted.";
    static final String WRONG_PASSWORD = "The password is invalid or the user does not have a password.";
    static final String WEAK_PASSWORD =
            "The given password is invalid. [ Password should be at least 6 characters ]";
    private static final String BAD_EMAIL = "The email address is badly formatted.";
    static final String EMAIL_IN_USE = "The email address is already in use by another account.";
    static final String FACEBOOK = "facebook.com";

    private static FirebaseAuth instance;

    private final File file;
    private final State state;
    private FirebaseUser currentUser;

    private FirebaseAuth(File file) {
        this.file = file;
        State loaded = null;
        if (file.exists()) {
            try {
                loaded = new Gson().fromJson(
                        new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), State.class);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
        state = loaded != null ? loaded : new State();
        Account current = state.currentUid != null ? account(state.currentUid) : null;
        if (current != null) currentUser = new FirebaseUser(this, current);
    }

    /** One instance per data folder (a new Robolectric application gets a fresh one). */
    public static synchronized FirebaseAuth getInstance() {
        String dir = System.getProperty("galvetec.data.dir");
        File f = new File(dir != null ? new File(dir) : ActivityThread.currentApplication().getFilesDir(), "auth.json");
        if (instance == null || !instance.file.equals(f)) {
            instance = new FirebaseAuth(f);
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized String getUid() {
        return currentUser != null ? currentUser.getUid() : null;
    }

    /**
     * This method and the other task-returning ones here give a task that is already complete when
     * they return, with every check and write done on the calling thread; Firebase sends these
     * requests to its server and completes the task later.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (!validEmail(email)) return Tasks.forException(new FirebaseAuthInvalidCredentialsException(BAD_EMAIL));
        if (findByEmail(email) != null) {
            return Tasks.forException(new FirebaseAuthUserCollisionException(EMAIL_IN_USE));
        }
        if (password.length() < 6) return Tasks.forException(new FirebaseAuthWeakPasswordException(WEAK_PASSWORD));
        Account account = new Account();
        account.uid = newUid();
        account.email = email.toLowerCase(Locale.ROOT);
        account.password = password;
        state.accounts.add(account);
        return signIn(account);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!validEmail(email)) return Tasks.forException(new FirebaseAuthInvalidCredentialsException(BAD_EMAIL));
        Account account = findByEmail(email);
        if (account == null) return Tasks.forException(new FirebaseAuthInvalidUserException(NO_USER));
        if (!password.equals(account.password)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(WRONG_PASSWORD));
        }
        return signIn(account);
    }

    /**
     * An e-mail credential signs in like signInWithEmailAndPassword. A Facebook credential signs in
     * the account linked to that Facebook account, else the account with its e-mail (linking it),
     * else a new verified account with that e-mail and name.
     */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (!FACEBOOK.equals(credential.provider)) {
            return signInWithEmailAndPassword(credential.email, credential.password);
        }
        Account account = findByFacebook(credential.email);
        // A Facebook sign-in whose e-mail matches an existing e-mail account signs into that
        // account and links Facebook to it; Firebase, with its default one-account-per-e-mail
        // setting, fails such a sign-in with FirebaseAuthUserCollisionException instead.
        if (account == null) account = findByEmail(credential.email);
        if (account == null) {
            account = new Account();
            account.uid = newUid();
            account.email = credential.email.toLowerCase(Locale.ROOT);
            account.displayName = credential.name;
            account.emailVerified = true;
            state.accounts.add(account);
        }
        account.facebookEmail = credential.email;
        return signIn(account);
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!validEmail(email)) return Tasks.forException(new FirebaseAuthInvalidCredentialsException(BAD_EMAIL));
        if (findByEmail(email) == null) return Tasks.forException(new FirebaseAuthInvalidUserException(NO_USER));
        Log.i(TAG, "Password reset e-mail for " + email + " (not sent: no mail here)");
        return Tasks.forResult(null);
    }

    /** "password" and/or "facebook.com" for the account with this e-mail; empty when there is none. */
    public synchronized Task<SignInMethodQueryResult> fetchSignInMethodsForEmail(String email) {
        if (!validEmail(email)) return Tasks.forException(new FirebaseAuthInvalidCredentialsException(BAD_EMAIL));
        List<String> methods = new ArrayList<>();
        Account account = findByEmail(email);
        if (account != null && account.password != null) methods.add("password");
        if (account != null && account.facebookEmail != null) methods.add(FACEBOOK);
        return Tasks.forResult(new SignInMethodQueryResult(methods));
    }

    /**
     * Unlike Firebase, no AuthStateListener hears of the sign-out: this stub keeps no listeners.
     */
    public synchronized void signOut() {
        currentUser = null;
        state.currentUid = null;
        save();
    }

    // ---- shared with FirebaseUser ----

    private Task<AuthResult> signIn(Account account) {
        state.currentUid = account.uid;
        save();
        currentUser = new FirebaseUser(this, account);
        return Tasks.forResult(new AuthResult());
    }

    Account account(String uid) {
        for (Account a : state.accounts) {
            if (a.uid.equals(uid)) return a;
        }
        return null;
    }

    Account findByEmail(String email) {
        for (Account a : state.accounts) {
            if (a.email.equalsIgnoreCase(email)) return a;
        }
        return null;
    }

    Account findByFacebook(String facebookEmail) {
        for (Account a : state.accounts) {
            if (facebookEmail.equalsIgnoreCase(a.facebookEmail)) return a;
        }
        return null;
    }

    void delete(Account account) {
        state.accounts.remove(account);
        if (account.uid.equals(state.currentUid)) {
            currentUser = null;
            state.currentUid = null;
        }
        save();
    }

    void save() {
        try {
            File dir = file.getParentFile();
            if (dir != null) dir.mkdirs();
            Files.write(file.toPath(), new Gson().toJson(state).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    private static boolean validEmail(String email) {
        return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static String newUid() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) uid.append(chars.charAt(random.nextInt(chars.length())));
        return uid.toString();
    }

    /** The content of auth.json. */
    static class State {
        String currentUid;
        List<Account> accounts = new ArrayList<>();
    }

    /** One local account; facebookEmail is set while a Facebook account is linked. */
    static class Account {
        String uid;
        String email;
        String password;
        String displayName;
        String facebookEmail;
        boolean emailVerified;
    }
}
