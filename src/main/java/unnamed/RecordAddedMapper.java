/*
 * FlatMap step in observeMediaRecords that swaps the loaded manifest for its stream of added
 * records, which are then narrowed to MediaRecord.
 */
package unnamed;

import rx.functions.Func1;
import com.galtetor.core.manifests.storage.media.MediaManifest;

final class RecordAddedMapper implements Func1 {
    private static final RecordAddedMapper instance = new RecordAddedMapper();

    private RecordAddedMapper() {
    }

    public static Func1 instance() {
        return instance;
    }

    @Override
    public Object call(Object manifest) {
        return ((MediaManifest) manifest).recordAddedObservable();
    }
}
