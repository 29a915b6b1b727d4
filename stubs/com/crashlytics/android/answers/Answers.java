// Stand-in for com.crashlytics.android.answers.Answers (Fabric Answers kit, not available): events go to logcat only.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final String TAG = "Answers";
    private static Answers instance;

    public Answers() {
        synchronized (Answers.class) {
            if (instance == null) {
                instance = this;
            }
        }
    }

    public static synchronized Answers getInstance() {
        if (instance == null) {
            instance = new Answers();
        }
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.d(TAG, String.valueOf(event));
    }

    public void logSignUp(SignUpEvent event) {
        Log.d(TAG, String.valueOf(event));
    }

    public void logLogin(LoginEvent event) {
        Log.d(TAG, String.valueOf(event));
    }

    public void logPurchase(PurchaseEvent event) {
        Log.d(TAG, String.valueOf(event));
    }
}
