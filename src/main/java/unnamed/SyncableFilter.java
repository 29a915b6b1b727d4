package unnamed;

import com.getkeepsafe.manifests.ManifestRecord;

/**
 * Passes through a record's syncable() flag.
 */
public final class SyncableFilter implements dun {
    private static final SyncableFilter instance = new SyncableFilter();

    private SyncableFilter() {}

    public static dun get() {
        return instance;
    }

    @Override
    public Object call(final Object p1) {
        return ((ManifestRecord)p1).syncable();
    }
}
