/*
 * Swallows upload errors in saveRecord. RxJava does not call completion after an error, so the
 * original is then kept.
 */
package unnamed;

import rx.functions.Action1;

final class NoopThrowableAction implements Action1 {
    private static final NoopThrowableAction instance = new NoopThrowableAction();

    private NoopThrowableAction() {
    }

    public static Action1 instance() {
        return instance;
    }

    @Override
    public void call(Object f) {
        // Ignored
    }
}
