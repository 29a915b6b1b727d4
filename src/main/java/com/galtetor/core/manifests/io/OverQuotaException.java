package com.galtetor.core.manifests.io;

/**
 * An upload was refused because the account has no upload quota left for it.
 */
public class OverQuotaException extends RuntimeException {
    public OverQuotaException(String message) {
        super(message);
    }
}
