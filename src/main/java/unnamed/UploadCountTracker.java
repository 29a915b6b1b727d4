package unnamed;

import rx.Single;
import rx.Observable;
import rx.schedulers.Schedulers;
import com.galtetor.app.App;
import com.galtetor.core.manifests.storage.StorageManifest;
import com.galtetor.core.manifests.storage.media.MediaManifest;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The UploadCountTracker keeps track of how many files of the media manifest are uploaded and queues uploads, or moves uploaded files back to
 * local, so that the count matches the configured minimum.
 */
public class UploadCountTracker {

    private final AccountSubscription config;
    /**
     * Number of uploaded files in the media manifest. After the initial load it changes only
     * through the record handlers.
     */
    private final AtomicInteger uploadedCount = new AtomicInteger(0);
    /**
     * Holds the limit last read from config.getDefaultLimit().
     */
    private final AtomicInteger lastManifestVersion = new AtomicInteger(0);

    public UploadCountTracker(Single<MediaManifest> manifestProvider,
                              Observable<ItemManifest<?>> manifestObservable,
                              AccountSubscription config) {
        this.config = config;
        // Seeded with the current limit, so syncUploads acts only once the limit differs from this
        // value.
        lastManifestVersion.set(config.getDefaultLimit());

        manifestProvider.subscribeOn(Schedulers.io())
                .subscribe(ManifestSubscriber.create(this, manifestObservable));
    }

    /* package */ void onManifestLoaded(Observable<ItemManifest<?>> manifestObservable, MediaManifest manifest) {
        // Set the number of currently uploaded files and listen for any additions, deletions or upload changes.
        uploadedCount.set(manifest.uploadedFileCount());

        // Each added or deleted record moves the count by exactly one.
        manifest.recordAddedObservable()
                .ofType(FileRecord.class)
                .filter(AddedUploadedMapper.getInstance())
                .subscribe(AddedRecordHandler.create(this));

        manifest.recordDeletedObservable()
                .ofType(FileRecord.class)
                .filter(DeletedUploadedMapper.getInstance())
                .subscribe(DeletedRecordHandler.create(this));

        manifest.recordModifiedObservable()
                .filter(AddedChangeFilter.getInstance())
                .map(ModifiedUploadedMapper.getInstance())
                .subscribe(ModifiedUploadHandler.create(this));

        // Runs after the listeners are registered, so changes that arrive from here on are
        // counted.
        lastManifestVersion.set(config.getDefaultLimit());
        applyPendingCount(manifest);

        // For any changes to the storage manifest itself, check to see what needs to be uploaded.
        manifestObservable.subscribe(ManifestRecordHandler.create(this, manifest));
    }

    /* package */ void onRecordAdded(FileRecord record) {
        uploadedCount.incrementAndGet();
    }

    /* package */ void onRecordDeleted(FileRecord record) {
        uploadedCount.decrementAndGet();
    }

    /* package */ void onModifiedUploadChanged(Boolean uploadedAndModified) {
        uploadedCount.addAndGet(uploadedAndModified ? 1 : -1);
    }

    /* package */ void onRecordModified(MediaManifest manifest, ItemManifest<?> modified) {
        syncUploads(manifest);
    }

    /**
     * Get the number of files that need to be uploaded to satisfy the minimum number of files uploaded constraint. Note if it returns a positive
     * integer that is the number of files that need to be uploaded. If it returns a zero it means we are all set. If it returns a negative
     * integer it indicates we need to unupload files; the number returned that is how many files need to be unuploaded. If a value other than
     * ManifestType.PRIMARY is requested it returns Integer.MAX_VALUE.
     */
    public int pendingCountFor(String manifestId) {
        // Limit minus uploaded count. A limit of 100 with 130 uploaded gives -30, meaning 30 to
        // trim; with 90 uploaded it gives 10 to upload. Any other manifest gets Integer.MAX_VALUE.
        return ManifestType.PRIMARY.id.equals(manifestId) ?
                lastManifestVersion.get() - uploadedCount.get() : Integer.MAX_VALUE;
    }

    // Update the values and kick off anything that needs to be uploaded or unuploaded based on that change.
    private void syncUploads(StorageManifest manifest) {
        int minimumUploadedFiles = config.getDefaultLimit();
        // getAndSet stores the new limit and returns the old one in one step. When the limit is
        // unchanged, nothing is queued or trimmed.
        if (lastManifestVersion.getAndSet(minimumUploadedFiles) != minimumUploadedFiles) {
            int needUploaded = pendingCountFor(manifest.manifestId());
            if (needUploaded < 0) {
                scheduleTrim(manifest);
            } else if (needUploaded > 0) {
                queueUploads(manifest);
            }
        }
    }

    private void applyPendingCount(StorageManifest manifest) {
        int needUploaded = pendingCountFor(manifest.manifestId());
        if (needUploaded < 0) {
            scheduleTrim(manifest);
        } else if (needUploaded > 0) {
            queueUploads(manifest);
        }
    }

    private void queueUploads(StorageManifest manifest) {
        // The number of items requested is clamped at zero, so it is never negative.
        manifest.records()
                .ofType(FileRecord.class)
                .map(ViewableMediaMapper2.getInstance())
                .filter(OriginalUploadedFilter.getInstance())
                .take(Math.max(0, pendingCountFor(manifest.manifestId())))
                .toBlocking()
                .subscribe(UploadStarter.getInstance(), UploadErrorLogger.getInstance());
    }

    private void scheduleTrim(StorageManifest manifest) {
        // The value is re-read and is still negative here; ExcessUploadTrimmer negates it.
        int removeCount = pendingCountFor(manifest.manifestId());
        if (removeCount < 0) {
            manifest.performUpdates(10028, ExcessUploadTrimmer.create(manifest, removeCount));
        }
    }

    /* package */
    static Integer compareCreatedTimes(FileRecord first, FileRecord second) {
        return compareTimes(first.createdTime(), second.createdTime());
    }

    private static int compareTimes(long first, long second) {
        // Returns -1, 0 or 1 by comparing rather than subtracting, so timestamps far apart cannot
        // overflow an int.
        return (first < second) ? -1 : ((first == second) ? 0 : 1);
    }

    /* package */
    static void requestMipmaps(FileRecord record) {
        // Thumbnail and preview are fetched first. Only completion of the original fetch marks the
        // record local, and a failure is only logged.
        final MediaRecord blobRecord = record.getFirstBlobRecord();

        blobRecord.mipmap().download(MediaVariant.THUMBNAIL, App.getBlobTransferManager());
        blobRecord.mipmap().download(MediaVariant.PREVIEW, App.getBlobTransferManager());
        blobRecord.mipmap().download(MediaVariant.ORIGINAL, App.getBlobTransferManager())
                .subscribe(ProgressNoOpAction.getInstance(),
                        LocalSyncErrorHandler.create(record),
                        LocalSyncMarker.create(record, blobRecord));
    }

    /* package */
    static void markAsLocal(FileRecord record, MediaRecord blobRecord) {
        // Clears syncable on both records and resets verification to NOT_VERIFIED.
        record.setSyncable(false);
        blobRecord.setVerificationState(VerificationState2.NOT_VERIFIED);
        blobRecord.setSyncable(false);
    }
}
