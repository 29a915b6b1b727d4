package com.getkeepsafe.manifests;

/**
 * The manifest of records that belong to no manifest: changes are tracked but never saved or
 * synced.
 */
public final class NoOpManifest extends Manifest {
    private static final NoOpManifest INSTANCE = new NoOpManifest();

    private NoOpManifest() {
    }

    public static NoOpManifest instance() {
        return INSTANCE;
    }

    @Override
    public DiskIO diskIO() {
        return null;
    }

    @Override
    public NetworkIO networkIO() {
        return null;
    }
}
