/*
 * Ignores progress items from uploadChunked in saveRecord. Deletion waits for the completion
 * callback instead.
 */
package unnamed;

import rx.functions.Action1;

final class NoopFloatAction2 implements Action1 {
    private static final NoopFloatAction2 instance = new NoopFloatAction2();

    private NoopFloatAction2() {
    }

    public static Action1 instance() {
        return instance;
    }

    @Override
    public void call(Object f) {
        // Ignored
    }
}
