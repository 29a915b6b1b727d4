/*
 * Shared stateless error callback that passes every load failure to
 * NativeAdPresenter.trackLoadError, which records only selected ad error codes.
 */
package unnamed;

import rx.functions.Action1;

final class AdErrorAction implements Action1<Throwable> {
    private static final AdErrorAction INSTANCE = new AdErrorAction();

    private AdErrorAction() {
    }

    public static Action1<Throwable> getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Throwable o) {
        NativeAdPresenter.trackLoadError(o);
    }
}
