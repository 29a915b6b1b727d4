package unnamed;

final class ProgressNoOpAction implements duj {
    private ProgressNoOpAction() {
        // uninstantiable
    }

    private static final ProgressNoOpAction INSTANCE = new ProgressNoOpAction();
    public static duj getInstance() {
        return INSTANCE;
    }

    /**
     * Progress updates are ignored on purpose; only completion and errors act.
     */
    @Override
    public void call(Object progress) {
        // no-op
    }
}
