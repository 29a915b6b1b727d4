package com.getkeepsafe.manifests;

/**
 * Synchronizes a manifest's changes with a remote server.
 */
public interface NetworkIO {
    /**
     * Queue the given changes and exchange them with the server.
     *
     * @param changeSet   changes to send; may be empty
     * @param incremental whether only the changes since the last sync are requested
     */
    void sync(ChangeSet changeSet, boolean incremental);

    /**
     * A disabled NetworkIO does not talk to the server.
     */
    void setEnabled(boolean enabled);
}
