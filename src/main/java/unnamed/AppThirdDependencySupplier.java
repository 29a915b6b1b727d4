package unnamed;

import com.galtetor.app.App;

/**
 * Stateless shared instance that calls App.createClock on every call.
 */
public final class AppThirdDependencySupplier implements Supplier {
    private static final AppThirdDependencySupplier INSTANCE = new AppThirdDependencySupplier();

    private AppThirdDependencySupplier() {
    }

    public static Supplier getInstance() {
        return INSTANCE;
    }

    @Override // unnamed.Supplier
    public Object call() {
        return App.createClock();
    }
}
