// Stand-in for com.amplitude.api.Amplitude (Amplitude SDK, not available): hands out the default client.
package com.amplitude.api;

public class Amplitude {
    private static AmplitudeClient instance;

    public static synchronized AmplitudeClient getInstance() {
        if (instance == null) {
            instance = new AmplitudeClient();
        }
        return instance;
    }
}
