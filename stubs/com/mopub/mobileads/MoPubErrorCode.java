// Stand-in for the MoPub SDK's ad error codes; the MoPub ad service is not available.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL("No ads found."),
    UNSPECIFIED("Unspecified error.");

    private final String message;

    MoPubErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
