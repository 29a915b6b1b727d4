/*
 * Completion callback for a resumable upload in VerifyAction. deleteOriginal repeats every check,
 * so it deletes only when the record now qualifies.
 */
package unnamed;

import rx.functions.Action0;

final class SpaceSaveRunnable implements Action0 {
    private final MediaRecord record;

    private SpaceSaveRunnable(MediaRecord record) {
        this.record = record;
    }

    public static Action0 of(MediaRecord record) {
        return new SpaceSaveRunnable(record);
    }

    @Override
    public void call() {
        SpaceSaver.deleteOriginal(record);
    }
}
