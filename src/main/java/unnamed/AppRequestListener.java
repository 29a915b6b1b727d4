package unnamed;

import com.galtetor.app.App;

/**
 * Stateless shared listener that forwards each request to App.onAdjustAttribution.
 */
public final class AppRequestListener implements Listener {
    private static final AppRequestListener INSTANCE = new AppRequestListener();

    private AppRequestListener() {
    }

    public static Listener getInstance() {
        return INSTANCE;
    }

    @Override // unnamed.Listener
    public void onRequest(Request request) {
        App.onAdjustAttribution(request);
    }
}
