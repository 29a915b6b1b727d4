/*
 * Stateless DatabaseFactory.Listener whose getInstance always returns one instance; each message
 * it receives is passed unchanged to the static App.log.
 */
package unnamed;

import com.galtetor.app.App;

public final class AppStringListener implements DatabaseFactory.Listener {
    private static final AppStringListener INSTANCE = new AppStringListener();

    private AppStringListener() {
    }

    public static DatabaseFactory.Listener getInstance() {
        return INSTANCE;
    }

    @Override // unnamed.DatabaseFactory.Listener
    public void onMessage(String message) {
        App.log(message);
    }
}
