/*
 * Shared Rx function that maps a MediaManifest to its records() and is passed to flatMap; an input
 * of any other type fails the cast.
 */
package unnamed;

import rx.functions.Func1;
import com.galtetor.core.manifests.storage.media.MediaManifest;

final class MediaRecordsFunction implements Func1 {
    private static final MediaRecordsFunction INSTANCE = new MediaRecordsFunction();

    private MediaRecordsFunction() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object input) {
        return ((MediaManifest) input).records();
    }
}
