package unnamed;

/**
 * Ignores the first callback of the resumable upload in VerifyAction.
 */
final class NoopFloatAction implements duj {
    private static final NoopFloatAction instance = new NoopFloatAction();

    private NoopFloatAction() {
    }

    public static duj instance() {
        return instance;
    }

    @Override
    public void call(Object f) {
        // Ignored
    }
}
