// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase SDK, not available): a plain service whose onMessageReceived() subclasses override; without Firebase no message arrives.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
