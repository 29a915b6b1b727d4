/*
 * Ignores progress items from uploadResumable in VerifyAction, so only the error and completion
 * callbacks do any work.
 */
package unnamed;

import rx.functions.Action1;

final class NoopFloatAction implements Action1 {
    private static final NoopFloatAction instance = new NoopFloatAction();

    private NoopFloatAction() {
    }

    public static Action1 instance() {
        return instance;
    }

    @Override
    public void call(Object f) {
        // Ignored
    }
}
