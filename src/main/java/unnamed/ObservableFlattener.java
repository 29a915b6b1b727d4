package unnamed;

import rx.Observable;
import rx.functions.Func1;
import com.galtetor.core.manifests.storage.StorageManifest;

/**
 * A shared stateless instance. The argument must be a Observable, or the cast throws.
 */
public final class ObservableFlattener implements Func1 {
    private static final ObservableFlattener instance = new ObservableFlattener();
    private ObservableFlattener() {}

    public static Func1 get() {
        return instance;
    }

    @Override
    public Object call(final Object p1) {
        return StorageManifest._lambda$initObservables$0((Observable)p1);
    }
}
