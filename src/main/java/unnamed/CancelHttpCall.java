package unnamed;

import okhttp3.Call;
import rx.functions.Action0;

/**
 * Wraps one Call and calls its cancel() when run; syncInternal2 adds it to the request subscriber.
 */
final class CancelHttpCall implements Action0 {
    private final Call httpCall;

    private CancelHttpCall(Call httpCall) {
        this.httpCall = httpCall;
    }

    public static Action0 create(Call call) {
        return new CancelHttpCall(call);
    }

    @Override
    public void call() {
        httpCall.cancel();
    }
}
