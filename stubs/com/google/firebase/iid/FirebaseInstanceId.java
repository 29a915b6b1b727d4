// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase SDK, not available): there is no Firebase backend to register with, so the instance makes its own registration token once, keeps it for the process and hands it out.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The registration token, made on the first call and the same on every later one. */
    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
