package unnamed;

import com.galtetor.core.manifests.storage.StorageManifest;

/**
 * Maps a storage manifest to its records so runSpaceSave can check each one.
 */
final class StorageRecordsFunc implements dun {
    private static final StorageRecordsFunc instance = new StorageRecordsFunc();

    private StorageRecordsFunc() {
    }

    public static dun instance() {
        return instance;
    }

    @Override
    public Object call(Object manifest) {
        return ((StorageManifest) manifest).records();
    }
}
