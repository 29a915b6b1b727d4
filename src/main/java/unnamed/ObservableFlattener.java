package unnamed;

import com.galtetor.core.manifests.storage.StorageManifest;

/**
 * A shared stateless instance. The argument must be a dtt, or the cast throws.
 */
public final class ObservableFlattener implements dun {
    private static final ObservableFlattener instance = new ObservableFlattener();
    private ObservableFlattener() {}

    public static dun get() {
        return instance;
    }

    @Override
    public Object call(final Object p1) {
        return StorageManifest._lambda$initObservables$0((dtt)p1);
    }
}
