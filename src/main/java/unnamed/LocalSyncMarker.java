/*
 * Rx completion action for the original-variant download. It calls UploadCountTracker.markAsLocal,
 * which makes the file record and its blob unsyncable and sets the blob to not verified.
 */
package unnamed;

import rx.functions.Action0;

final class LocalSyncMarker implements Action0 {
    private final FileRecord record;
    private final MediaRecord blobRecord;
    private LocalSyncMarker(FileRecord record, MediaRecord blobRecord) {
        this.record = record;
        this.blobRecord = blobRecord;
    }

    public static Action0 create(FileRecord record, MediaRecord blobRecord) {
        return new LocalSyncMarker(record, blobRecord);
    }

    @Override
    public void call() {
        UploadCountTracker.markAsLocal(record, blobRecord);
    }
}
