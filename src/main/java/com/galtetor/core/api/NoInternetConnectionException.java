package com.galtetor.core.api;

import java.io.IOException;

/**
 * Raised instead of making a request when the device has no network connection.
 */
public class NoInternetConnectionException extends IOException {
    public NoInternetConnectionException() {
        super("No internet connection");
    }
}
