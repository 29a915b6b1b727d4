/*
 * Wraps a function so that the manifest applies it to its own item list; queryItems runs it
 * through callSynchronized, which holds the manifest lock.
 */
package unnamed;

import java.util.concurrent.Callable;

final class ManifestCallable implements Callable {
    private final ItemManifest manifest;
    private final Function action;

    private ManifestCallable(ItemManifest manifest, Function action){
        this.manifest = manifest;
        this.action = action;
    }

    public static Callable create(ItemManifest manifest, Function task){
        return new ManifestCallable(manifest, task);
    }

    @Override
    public Object call() throws Exception {
        // Receives the manifest's live list, not a copy.
        return manifest.invokeWithItems(action);
    }
}
