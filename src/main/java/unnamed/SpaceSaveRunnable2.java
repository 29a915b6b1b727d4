/*
 * Completion callback for a chunked upload in saveRecord, bound to one record. deleteOriginal
 * rechecks all conditions before removing the file.
 */
package unnamed;

import rx.functions.Action0;

final class SpaceSaveRunnable2 implements Action0 {
    private final MediaRecord record;

    private SpaceSaveRunnable2(MediaRecord record) {
        this.record = record;
    }

    public static Action0 of(MediaRecord record) {
        return new SpaceSaveRunnable2(record);
    }

    @Override
    public void call() {
        SpaceSaver.deleteOriginal(record);
    }
}
