// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase SDK, not available): there is no Firebase backend to register with, so no token is ever issued.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The registration token, or null while none has been issued (always, without Firebase). */
    public String getToken() {
        return null;
    }
}
