// Stand-in for com.amplitude.api.Identify (Amplitude SDK, not available): collects $set user property operations.
package com.amplitude.api;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Identify {
    final JSONObject setOperations = new JSONObject();

    public Identify set(String property, JSONArray value) {
        try {
            setOperations.put(property, value);
        } catch (JSONException e) {
            Log.w("Amplitude", "Could not set " + property, e);
        }
        return this;
    }
}
