/*
 * An action bound to one manifest that forwards each received List to that manifest's
 * observable-initialization helper. The list is passed as a raw type, and nothing here checks its
 * elements.
 */
package unnamed;

import rx.functions.Action1;
import com.galtetor.core.manifests.storage.StorageManifest;

import java.util.List;

public final class ListObservableConsumer implements Action1 {
    private final StorageManifest manifest;

    private ListObservableConsumer(final StorageManifest manifest) {
        this.manifest = manifest;
    }

    public static Action1 create(final StorageManifest manifest) {
        return (Action1)new ListObservableConsumer(manifest);
    }

    @Override
    public void call(final Object p1) {
        this.manifest._lambda$initObservables$2((List)p1);
    }
}
