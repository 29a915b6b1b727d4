package unnamed;

import com.galtetor.app.App;

/**
 * Stateless shared instance that calls App.createDatabaseFactory on every call.
 */
public final class AppFourthDependencySupplier implements Supplier {
    private static final AppFourthDependencySupplier INSTANCE = new AppFourthDependencySupplier();

    private AppFourthDependencySupplier() {
    }

    public static Supplier getInstance() {
        return INSTANCE;
    }

    @Override // unnamed.Supplier
    public Object call() {
        return App.createDatabaseFactory();
    }
}
