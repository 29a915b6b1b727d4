package com.facebook.ads.internal.h.a;

import unnamed.ExceptionContext;

/**
 * Wrapper around an exception together with context about the failure.
 */
public class m extends Exception {
    private ExceptionContext a;

    /**
     * The wrapped exception becomes the cause; the context is stored as given and returned by a().
     */
    public m(Exception baseException,
        ExceptionContext context) {
        super(baseException);
        this.a = context;
    }

    public ExceptionContext a() {
        return a;
    }
}
