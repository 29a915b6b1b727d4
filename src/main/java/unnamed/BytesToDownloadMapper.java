/*
 * A shared, stateless mapper. It casts each element to MediaRecord and returns the result of a
 * static StorageManifest helper for that record.
 */
package unnamed;

import rx.functions.Func1;
import com.galtetor.core.manifests.storage.StorageManifest;

public final class BytesToDownloadMapper implements Func1 {
    private static final BytesToDownloadMapper instance = new BytesToDownloadMapper();
    private BytesToDownloadMapper() {}

    public static Func1 get() {
        return instance;
    }

    @Override
    public Object call(final Object p1) {
        return StorageManifest._lambda$bytesToDownload$17((MediaRecord)p1);
    }
}
