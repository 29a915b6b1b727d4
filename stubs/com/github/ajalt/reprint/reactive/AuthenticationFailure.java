// Stand-in for the reprint fingerprint library's AuthenticationFailure, which is not available here.
package com.github.ajalt.reprint.reactive;

import unnamed.FingerprintError;

/**
 * A failed fingerprint authentication, as an exception.
 */
public class AuthenticationFailure extends Exception {
    public final FingerprintError failureReason;
    public final boolean fatal;
    public final CharSequence errorMessage;
    public final int moduleTag;
    public final int errorCode;

    public AuthenticationFailure(FingerprintError failureReason, boolean fatal, CharSequence errorMessage, int moduleTag, int errorCode) {
        super(errorMessage == null ? String.valueOf(failureReason) : errorMessage.toString());
        this.failureReason = failureReason;
        this.fatal = fatal;
        this.errorMessage = errorMessage;
        this.moduleTag = moduleTag;
        this.errorCode = errorCode;
    }
}
