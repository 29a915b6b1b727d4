/*
 * Consumer bound to one App that casts each value to ItemManifest and passes it to
 * onSyncStateChanged; other value types throw ClassCastException.
 */
package unnamed;

import com.galtetor.app.App;

public final class AppItemManifestConsumer implements Consumer {
    private final App app;

    private AppItemManifestConsumer(App app) {
        this.app = app;
    }

    public static Consumer create(App app) {
        return new AppItemManifestConsumer(app);
    }

    @Override // unnamed.Consumer
    public void call(Object value) {
        this.app.onSyncStateChanged((ItemManifest<?>) value);
    }
}
