package unnamed;

import com.galtetor.core.manifests.storage.media.MediaManifest;

/**
 * Stateless singleton mapping a MediaManifest to its records(); any other input fails the cast.
 */
final class MediaRecordsFunction implements dun {
    private static final MediaRecordsFunction INSTANCE = new MediaRecordsFunction();

    private MediaRecordsFunction() {
    }

    public static dun getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object input) {
        return ((MediaManifest) input).records();
    }
}
