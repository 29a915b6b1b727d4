/*
 * Shared stateless Supplier whose getInstance always returns one instance; every call delegates to
 * the static App.createHttpConfig and returns its result.
 */
package unnamed;

import com.galtetor.app.App;

public final class AppFifteenthDependencySupplier implements Supplier {
    private static final AppFifteenthDependencySupplier INSTANCE = new AppFifteenthDependencySupplier();

    private AppFifteenthDependencySupplier() {
    }

    public static Supplier getInstance() {
        return INSTANCE;
    }

    @Override // unnamed.Supplier
    public Object call() {
        return App.createHttpConfig();
    }
}
