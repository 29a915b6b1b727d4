/*
 * Shared stateless Supplier whose getInstance always returns one instance; every call delegates to
 * the static App.createManifestRepository and returns its result.
 */
package unnamed;

import com.galtetor.app.App;

public final class AppEleventhDependencySupplier implements Supplier {
    private static final AppEleventhDependencySupplier INSTANCE = new AppEleventhDependencySupplier();

    private AppEleventhDependencySupplier() {
    }

    public static Supplier getInstance() {
        return INSTANCE;
    }

    @Override // unnamed.Supplier
    public Object call() {
        return App.createManifestRepository();
    }
}
