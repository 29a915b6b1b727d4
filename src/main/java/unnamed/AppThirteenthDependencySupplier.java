/*
 * Shared stateless Supplier whose getInstance always returns one instance; every call delegates to
 * the static App.createAccountManager and returns its result.
 */
package unnamed;

import com.galtetor.app.App;

public final class AppThirteenthDependencySupplier implements Supplier {
    private static final AppThirteenthDependencySupplier INSTANCE = new AppThirteenthDependencySupplier();

    private AppThirteenthDependencySupplier() {
    }

    public static Supplier getInstance() {
        return INSTANCE;
    }

    @Override // unnamed.Supplier
    public Object call() {
        return App.createAccountManager();
    }
}
