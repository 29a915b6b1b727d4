package unnamed;

/**
 * Ignores the Throwable callback of the enqueue in saveRecord, so nothing is logged there.
 */
final class NoopThrowableAction implements duj {
    private static final NoopThrowableAction instance = new NoopThrowableAction();

    private NoopThrowableAction() {
    }

    public static duj instance() {
        return instance;
    }

    @Override
    public void call(Object f) {
        // Ignored
    }
}
