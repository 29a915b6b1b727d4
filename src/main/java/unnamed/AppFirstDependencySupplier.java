package unnamed;

import com.galtetor.app.App;

/**
 * Stateless shared instance that calls App.createAnalytics on every call.
 */
public final class AppFirstDependencySupplier implements Supplier {
    private static final AppFirstDependencySupplier INSTANCE = new AppFirstDependencySupplier();

    private AppFirstDependencySupplier() {
    }

    public static Supplier getInstance() {
        return INSTANCE;
    }

    @Override // unnamed.Supplier
    public Object call() {
        return App.createAnalytics();
    }
}
