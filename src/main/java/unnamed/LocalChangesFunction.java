/*
 * Callback that collectLocalChanges gives to manifest.queryItems; each list of items it receives
 * goes to gatherDirtyItems, together with the map being filled and the flag shared for one sync
 * round.
 */
package unnamed;

import rx.functions.Func1;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

final class LocalChangesFunction implements Function {
    private final ManifestSyncManager manager;
    private final Map localItems;
    private final AtomicBoolean hasChanges;

    private LocalChangesFunction(ManifestSyncManager manager, Map localItems, AtomicBoolean hasChanges) {
        this.manager = manager;
        this.localItems = localItems;
        this.hasChanges = hasChanges;
    }

    public static Function create(ManifestSyncManager manager, Map localItems, AtomicBoolean hasChanges) {
        return new LocalChangesFunction(manager, localItems, hasChanges);
    }

    @Override
    public Object call(Object result) {
        // The returned value is the null from gatherDirtyItems; the real result is what it puts in
        // localItems.
        return manager.gatherDirtyItems(localItems, hasChanges, (List)result);
    }
}
