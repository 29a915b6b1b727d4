package unnamed;

import rx.functions.Action1;

/**
 * Success callback for loadAds. It casts the emitted value to NativeAd, so any other type throws
 * ClassCastException.
 */
final class AdLoadedAction implements Action1<Object> {
    private final NativeAdPresenter presenter;

    private AdLoadedAction(NativeAdPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1<Object> create(NativeAdPresenter presenter) {
        return new AdLoadedAction(presenter);
    }

    @Override
    public void call(Object o) {
        presenter.showAdDialog((NativeAd) o);
    }
}
