/*
 * Shared stateless Supplier whose getInstance always returns one instance; every call delegates to
 * the static App.createBreakinLogStore and returns its result.
 */
package unnamed;

import com.galtetor.app.App;

public final class AppSeventhDependencySupplier implements Supplier {
    private static final AppSeventhDependencySupplier INSTANCE = new AppSeventhDependencySupplier();

    private AppSeventhDependencySupplier() {
    }

    public static Supplier getInstance() {
        return INSTANCE;
    }

    @Override // unnamed.Supplier
    public Object call() {
        return App.createBreakinLogStore();
    }
}
