package unnamed;

import com.galtetor.app.App;

/**
 * Stateless shared function. Each value must be a NetworkStatusMonitor.Status for App.toBoolean.
 */
public final class AppStatusFunction implements Function {
    private static final AppStatusFunction INSTANCE = new AppStatusFunction();

    private AppStatusFunction() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override // unnamed.Function
    public Object call(Object value) {
        return App.toBoolean((NetworkStatusMonitor.Status) value);
    }
}
