package unnamed;

/**
 * Success callback for loadAds. It casts the emitted value to aal, so any other type throws
 * ClassCastException.
 */
final class AdLoadedAction implements duj {
    private final NativeAdPresenter presenter;

    private AdLoadedAction(NativeAdPresenter presenter) {
        this.presenter = presenter;
    }

    public static duj create(NativeAdPresenter presenter) {
        return new AdLoadedAction(presenter);
    }

    @Override
    public void call(Object o) {
        presenter.showAdDialog((aal) o);
    }
}
