package unnamed;

import com.galtetor.app.App;

/**
 * Stateless shared instance that calls App.createThemePreferences on every call.
 */
public final class AppEighthDependencySupplier implements Supplier {
    private static final AppEighthDependencySupplier INSTANCE = new AppEighthDependencySupplier();

    private AppEighthDependencySupplier() {
    }

    public static Supplier getInstance() {
        return INSTANCE;
    }

    @Override // unnamed.Supplier
    public Object call() {
        return App.createThemePreferences();
    }
}
