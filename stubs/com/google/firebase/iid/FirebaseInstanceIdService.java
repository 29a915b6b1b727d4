// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase SDK, not available): a plain service whose onTokenRefresh() subclasses override; no Firebase backend ever calls it.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
