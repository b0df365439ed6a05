/*
 * Stand-in for the Firebase Realtime Database client: a failed read. This replacement has no
 * access rules and no connection to lose, so it never reports one.
 */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
