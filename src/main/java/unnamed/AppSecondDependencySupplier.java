package unnamed;

import com.galtetor.app.App;

/**
 * Stateless shared instance that calls App.createSessionTracker on every call.
 */
public final class AppSecondDependencySupplier implements Supplier {
    private static final AppSecondDependencySupplier INSTANCE = new AppSecondDependencySupplier();

    private AppSecondDependencySupplier() {
    }

    public static Supplier getInstance() {
        return INSTANCE;
    }

    @Override // unnamed.Supplier
    public Object call() {
        return App.createSessionTracker();
    }
}
