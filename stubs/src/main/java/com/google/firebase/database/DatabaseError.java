// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database). The local
// tree never cancels a listener, so none is created; the type is kept for the listeners' signature.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
