/*
 * Shared stateless Supplier whose getInstance always returns one instance; every call delegates to
 * the static App.createSpaceSaver and returns its result.
 */
package unnamed;

import com.galtetor.app.App;

public final class AppFourteenthDependencySupplier implements Supplier {
    private static final AppFourteenthDependencySupplier INSTANCE = new AppFourteenthDependencySupplier();

    private AppFourteenthDependencySupplier() {
    }

    public static Supplier getInstance() {
        return INSTANCE;
    }

    @Override // unnamed.Supplier
    public Object call() {
        return App.createSpaceSaver();
    }
}
