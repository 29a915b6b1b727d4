package com.getkeepsafe.manifests;

import java.util.Collection;

/**
 * Persists a list of records to disk.
 */
public interface DiskIO {
    /**
     * Persist a collection of all records that should be persisted
     */
    void save(Collection<ManifestRecord> records);

    /**
     * Load a list of records from disk.
     */
    Collection<ManifestRecord> load();
}
