package unnamed;

import com.galtetor.app.App;

/**
 * Passes each changed manifest to app.onSyncStateChanged. A non-ItemManifest value throws
 * ClassCastException.
 */
public final class AppCwpConsumer implements Consumer {
    private final App app;

    private AppCwpConsumer(App app) {
        this.app = app;
    }

    public static Consumer create(App app) {
        return new AppCwpConsumer(app);
    }

    @Override // unnamed.Consumer
    public void call(Object value) {
        this.app.onSyncStateChanged((ItemManifest<?>) value);
    }
}
