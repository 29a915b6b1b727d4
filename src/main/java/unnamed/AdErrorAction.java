package unnamed;

/**
 * Stateless error callback shared as one instance. Every value it receives must be a Throwable.
 */
final class AdErrorAction implements duj {
    private static final AdErrorAction INSTANCE = new AdErrorAction();

    private AdErrorAction() {
    }

    public static duj getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        NativeAdPresenter.trackLoadError((Throwable) o);
    }
}
