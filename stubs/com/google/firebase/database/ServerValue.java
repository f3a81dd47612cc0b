// Stand-in for Firebase Realtime Database's ServerValue: TIMESTAMP is turned into the current time in
// milliseconds (a Long) when a value holding it is written.
package com.google.firebase.database;

import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Map.of(".sv", "timestamp");

    private ServerValue() {
    }
}
