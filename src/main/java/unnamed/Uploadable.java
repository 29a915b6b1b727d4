package unnamed;

import java.io.File;

/**
 * An item whose data can be sent to the server in chunks: its identity, its stored variants, and
 * its upload state.
 */
public interface Uploadable {
    File dataDirectory();

    String manifestId();

    String id();

    String mimetype();

    String hash();

    long size();

    /**
     * Records the outcome of an upload on the item.
     */
    void setUploadState(boolean itemUploaded, boolean itemVerified);

    boolean isUploaded();

    boolean isVerified();

    Mipmap mipmap();

    int widthInPixels();

    int heightInPixels();
}
