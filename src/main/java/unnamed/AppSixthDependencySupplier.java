package unnamed;

import com.galtetor.app.App;

/**
 * Stateless shared instance that calls App.createBlobTransferManager on every call.
 */
public final class AppSixthDependencySupplier implements Supplier {
    private static final AppSixthDependencySupplier INSTANCE = new AppSixthDependencySupplier();

    private AppSixthDependencySupplier() {
    }

    public static Supplier getInstance() {
        return INSTANCE;
    }

    @Override // unnamed.Supplier
    public Object call() {
        return App.createBlobTransferManager();
    }
}
