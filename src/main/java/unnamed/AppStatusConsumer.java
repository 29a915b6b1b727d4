/*
 * Consumer bound to one App that casts each value to NetworkStatusMonitor.Status and forwards it
 * to onNetworkStatusChanged; other types throw ClassCastException.
 */
package unnamed;

import com.galtetor.app.App;

public final class AppStatusConsumer implements Consumer {
    private final App app;

    private AppStatusConsumer(App app) {
        this.app = app;
    }

    public static Consumer create(App app) {
        return new AppStatusConsumer(app);
    }

    @Override // unnamed.Consumer
    public void call(Object value) {
        this.app.onNetworkStatusChanged((NetworkStatusMonitor.Status) value);
    }
}
