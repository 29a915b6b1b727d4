package unnamed;

import com.galtetor.app.App;

/**
 * Stateless shared instance that calls App.createNetworkStatusMonitor on every call.
 */
public final class AppTenthDependencySupplier implements Supplier {
    private static final AppTenthDependencySupplier INSTANCE = new AppTenthDependencySupplier();

    private AppTenthDependencySupplier() {
    }

    public static Supplier getInstance() {
        return INSTANCE;
    }

    @Override // unnamed.Supplier
    public Object call() {
        return App.createNetworkStatusMonitor();
    }
}
