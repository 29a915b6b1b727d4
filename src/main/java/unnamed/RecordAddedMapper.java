package unnamed;

import com.galtetor.core.manifests.storage.media.MediaManifest;

/**
 * Maps a media manifest to its stream of added records for observeMediaRecords.
 */
final class RecordAddedMapper implements dun {
    private static final RecordAddedMapper instance = new RecordAddedMapper();

    private RecordAddedMapper() {
    }

    public static dun instance() {
        return instance;
    }

    @Override
    public Object call(Object manifest) {
        return ((MediaManifest) manifest).recordAddedObservable();
    }
}
