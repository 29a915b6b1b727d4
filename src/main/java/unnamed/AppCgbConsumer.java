package unnamed;

import com.galtetor.app.App;

import rx.functions.Action1;

/**
 * Passes each network status to app.onNetworkStatusChanged.
 */
public final class AppCgbConsumer implements Action1<NetworkStatusMonitor.Status> {
    private final App app;

    private AppCgbConsumer(App app) {
        this.app = app;
    }

    public static Action1<NetworkStatusMonitor.Status> create(App app) {
        return new AppCgbConsumer(app);
    }

    @Override // rx.functions.Action1
    public void call(NetworkStatusMonitor.Status status) {
        this.app.onNetworkStatusChanged(status);
    }
}
