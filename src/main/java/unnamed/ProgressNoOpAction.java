/*
 * Rx onNext callback for the original-variant download. It ignores each progress value; in
 * requestMipmaps only the error and completion callbacks act.
 */
package unnamed;

import rx.functions.Action1;

final class ProgressNoOpAction implements Action1 {
    private ProgressNoOpAction() {
        // uninstantiable
    }

    private static final ProgressNoOpAction INSTANCE = new ProgressNoOpAction();
    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object progress) {
        // no-op
    }
}
