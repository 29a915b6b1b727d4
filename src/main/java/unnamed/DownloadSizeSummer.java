package unnamed;

import com.galtetor.core.manifests.storage.StorageManifest;

/**
 * Both arguments must be Long, or the casts throw.
 */
public final class DownloadSizeSummer implements duo {
    private static final DownloadSizeSummer instance = new DownloadSizeSummer();
    private DownloadSizeSummer() {}

    public static duo get() {
        return instance;
    }

    @Override
    public Object a(final Object p1, final Object p2) {
        return StorageManifest._lambda$bytesToDownload$18((Long)p1, (Long)p2);
    }
}
