package unnamed;

/**
 * Ignores the first callback of the enqueue in saveRecord.
 */
final class NoopFloatAction2 implements duj {
    private static final NoopFloatAction2 instance = new NoopFloatAction2();

    private NoopFloatAction2() {
    }

    public static duj instance() {
        return instance;
    }

    @Override
    public void call(Object f) {
        // Ignored
    }
}
