package com.galtetor.core.account.api;

/**
 * An unsuccessful response from the account servers: the HTTP status code and message. Unchecked,
 * so it can leave Rx functions and the login path unchanged.
 */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code, String message) {
        super("HTTP " + code + ": " + message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getStatusCode() {
        return code;
    }

    /**
     * Server-side failures (5xx), request timeouts (408) and rate limiting (429) may pass on their
     * own; any other code is an answer about the request itself.
     */
    public boolean isTransient() {
        return code >= 500 || code == 408 || code == 429;
    }

    public boolean isRetryable() {
        return isTransient();
    }
}
