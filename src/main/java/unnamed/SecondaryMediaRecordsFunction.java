/*
 * Shared Rx function that maps a MediaManifest to its records(), the same mapping as
 * MediaRecordsFunction; PrimaryPremiumAspect uses it when counting uploaded files.
 */
package unnamed;

import rx.functions.Func1;
import com.galtetor.core.manifests.storage.media.MediaManifest;

final class SecondaryMediaRecordsFunction implements Func1 {
    private static final SecondaryMediaRecordsFunction INSTANCE = new SecondaryMediaRecordsFunction();

    private SecondaryMediaRecordsFunction() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object input) {
        return ((MediaManifest) input).records();
    }
}
