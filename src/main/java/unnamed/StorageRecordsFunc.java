/*
 * FlatMap step in runSpaceSave that replaces the loaded storage manifest with its full records
 * stream, which is then narrowed and filtered.
 */
package unnamed;

import rx.functions.Func1;
import com.galtetor.core.manifests.storage.StorageManifest;

final class StorageRecordsFunc implements Func1 {
    private static final StorageRecordsFunc instance = new StorageRecordsFunc();

    private StorageRecordsFunc() {
    }

    public static Func1 instance() {
        return instance;
    }

    @Override
    public Object call(Object manifest) {
        return ((StorageManifest) manifest).records();
    }
}
