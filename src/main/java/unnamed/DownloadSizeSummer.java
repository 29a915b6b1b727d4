/*
 * A shared, stateless two-argument function. It casts both arguments to Long and returns what a
 * static StorageManifest helper computes from the pair.
 */
package unnamed;

import rx.functions.Func2;
import com.galtetor.core.manifests.storage.StorageManifest;

public final class DownloadSizeSummer implements Func2 {
    private static final DownloadSizeSummer instance = new DownloadSizeSummer();
    private DownloadSizeSummer() {}

    public static Func2 get() {
        return instance;
    }

    @Override
    public Object call(final Object p1, final Object p2) {
        return StorageManifest._lambda$bytesToDownload$18((Long)p1, (Long)p2);
    }
}
