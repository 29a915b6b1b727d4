package com.galtetor.core.manifests.io;

/**
 * The server answered 404: the requested blob or chunk does not exist, so retrying is pointless.
 */
public class Response404Exception extends RuntimeException {
    public Response404Exception(String message) {
        super(message);
    }
}
