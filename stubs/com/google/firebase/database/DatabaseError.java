// Stand-in for Firebase Realtime Database's DatabaseError. The in-memory database never cancels a
// listener, so none is ever made; the app only names the type in onCancelled.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
