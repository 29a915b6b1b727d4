/*
 * Rx Func1 that syncInternal2 passes to flatMap: it casts each emitted value to an OkHttp Response
 * and returns the Observable from manager.handleResponse for it.
 */
package unnamed;

import okhttp3.Response;
import rx.functions.Func1;

final class HandleResponseFunction implements Func1 {
    private final ManifestSyncManager manager;

    private HandleResponseFunction(ManifestSyncManager manager) {
        this.manager = manager;
    }

    public static Func1 create(ManifestSyncManager manager) {
        return new HandleResponseFunction(manager);
    }

    @Override
    public Object call(Object result) {
        return manager.handleResponse((Response)result);
    }
}
