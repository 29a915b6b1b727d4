// Stand-in for com.amplitude.api.AmplitudeClient (Amplitude SDK, not available): queues events and user properties in memory; uploadEvents drains the queue to logcat, as there is no Amplitude server.
package com.amplitude.api;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AmplitudeClient {
    private static final String TAG = "Amplitude";

    private final List<String> pendingEvents = new ArrayList<>();
    private final JSONObject userProperties = new JSONObject();
    private String apiKey;

    public synchronized AmplitudeClient initialize(Context context, String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public AmplitudeClient enableForegroundTracking(Application app) {
        return this;
    }

    public synchronized void logEvent(String eventType, JSONObject eventProperties) {
        if (apiKey == null) {
            Log.w(TAG, "logEvent before initialize: " + eventType);
            return;
        }
        pendingEvents.add(eventType + (eventProperties == null ? "" : " " + eventProperties));
    }

    public synchronized void setUserProperties(JSONObject properties) {
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                userProperties.put(key, properties.get(key));
            } catch (JSONException e) {
                Log.w(TAG, "Could not copy user property " + key, e);
            }
        }
    }

    public synchronized void identify(Identify identify) {
        setUserProperties(identify.setOperations);
    }

    public synchronized void uploadEvents() {
        for (String event : pendingEvents) {
            Log.d(TAG, event);
        }
        pendingEvents.clear();
    }
}
