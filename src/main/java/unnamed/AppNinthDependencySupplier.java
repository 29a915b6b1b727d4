package unnamed;

import com.galtetor.app.App;

/**
 * Stateless shared instance that calls App.createLockPreferences on every call.
 */
public final class AppNinthDependencySupplier implements Supplier {
    private static final AppNinthDependencySupplier INSTANCE = new AppNinthDependencySupplier();

    private AppNinthDependencySupplier() {
    }

    public static Supplier getInstance() {
        return INSTANCE;
    }

    @Override // unnamed.Supplier
    public Object call() {
        return App.createLockPreferences();
    }
}
