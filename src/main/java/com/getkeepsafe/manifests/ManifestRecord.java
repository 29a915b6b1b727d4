package com.getkeepsafe.manifests;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of every record held by a {@link Manifest}. Subclasses (usually generated $$Impl classes)
 * keep their fields under numeric keys and report changes through {@link #manifest}; values whose
 * keys a subclass does not know are kept in {@link #extraValues} so they survive a round trip.
 */
public abstract class ManifestRecord {
    private static final char[] ID_ALPHABET =
        "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The manifest this record belongs to. A detached record points at {@link NoOpManifest}, so
     * setters can always run inside performUpdates.
     */
    protected Manifest manifest = NoOpManifest.instance();

    /**
     * Values read from disk or the network under keys this record type does not declare.
     */
    protected final Map<Long, Object> extraValues = new HashMap<>();

    public abstract String id();

    public abstract void setId(String id);

    public abstract boolean syncable();

    public abstract void setSyncable(boolean syncable);

    public abstract int type();

    /**
     * @param shouldSync true for the values sent over the wire; false for every value, local-only
     *                   ones included, as persisted to disk.
     */
    public abstract Map<Long, Object> getValues(boolean shouldSync);

    /**
     * Applies the given values without marking a sync as needed. Consumed keys are removed from
     * the map.
     */
    public abstract void setValues(Map<Long, Object> values);

    public Manifest manifest() {
        return manifest;
    }

    public void setManifest(Manifest manifest) {
        this.manifest = manifest == null ? NoOpManifest.instance() : manifest;
    }

    /**
     * Gives a new record its id. Subclasses set their defaults and call through to this.
     */
    @SuppressWarnings("unchecked")
    public <T extends ManifestRecord> T initialize() {
        if (id() == null) {
            setId(generateId());
        }
        return (T) this;
    }

    /**
     * A random 16 character id.
     */
    protected String generateId() {
        char[] id = new char[16];
        for (int i = 0; i < id.length; i++) {
            id[i] = ID_ALPHABET[RANDOM.nextInt(ID_ALPHABET.length)];
        }
        return new String(id);
    }
}
