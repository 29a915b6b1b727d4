/*
 * Shared stateless Supplier whose getInstance always returns one instance; every call delegates to
 * the static App.createAdConfig and returns its result.
 */
package unnamed;

import com.galtetor.app.App;

public final class AppTwelfthDependencySupplier implements Supplier {
    private static final AppTwelfthDependencySupplier INSTANCE = new AppTwelfthDependencySupplier();

    private AppTwelfthDependencySupplier() {
    }

    public static Supplier getInstance() {
        return INSTANCE;
    }

    @Override // unnamed.Supplier
    public Object call() {
        return App.createAdConfig();
    }
}
