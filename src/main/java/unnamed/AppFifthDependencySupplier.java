package unnamed;

import com.galtetor.app.App;

/**
 * Stateless shared instance that calls App.createUploadCountTracker on every call.
 */
public final class AppFifthDependencySupplier implements Supplier {
    private static final AppFifthDependencySupplier INSTANCE = new AppFifthDependencySupplier();

    private AppFifthDependencySupplier() {
    }

    public static Supplier getInstance() {
        return INSTANCE;
    }

    @Override // unnamed.Supplier
    public Object call() {
        return App.createUploadCountTracker();
    }
}
