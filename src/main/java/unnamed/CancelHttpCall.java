package unnamed;

import rx.functions.Action0;

/**
 * Wraps one djs call and calls its c() when run; syncInternal2 adds it to the request subscriber.
 */
final class CancelHttpCall implements Action0 {
    private final djs httpCall;

    private CancelHttpCall(djs httpCall) {
        this.httpCall = httpCall;
    }

    public static Action0 create(djs call) {
        return new CancelHttpCall(call);
    }

    @Override
    public void call() {
        httpCall.c();
    }
}
