/*
 * Frees local storage by deleting the ORIGINAL file of media that is uploaded, verified and old
 * enough, and restores originals by scheduling downloads when turned off. Entry points run RxJava
 * chains over manifest records, with small function classes as the steps. observeMediaRecords
 * feeds new records to saveRecord, runSpaceSave sweeps all records through VerifyAction, and the
 * sum and count methods block until they have a reduced total. isEnabled gates most paths and
 * combines the app flavor, the stored setting, a verified account and the account feature. Every
 * deletion ends in the static deleteOriginal, which rechecks all conditions itself.
 */
package unnamed;

import rx.Completable;
import rx.Single;
import rx.schedulers.Schedulers;
import timber.log.Timber;
import com.galtetor.app.App;
import com.galtetor.core.manifests.storage.StorageManifest;
import com.galtetor.core.manifests.storage.media.MediaManifest;

import java.io.File;

public class SpaceSaver {
    /**
     * User store read on each isEnabled call and written by setEnabled. It supplies both the
     * settings and the account record.
     */
    private final UserLogStore preferences;

    public SpaceSaver(UserLogStore preferences) {
        this.preferences = preferences;
    }

    /**
     * Subscribes on the io scheduler and, for each MediaRecord added to the manifest, runs
     * saveRecord with the given upload queue.
     */
    public void observeMediaRecords(Single<MediaManifest> manifest, BlobTransferManager uploadQueue) {
        manifest.toObservable()
                .subscribeOn(Schedulers.io())
                .flatMap(RecordAddedMapper.instance())
                .ofType(MediaRecord.class)
                .subscribe(RecordSaveAction.of(this, uploadQueue));
    }

    void saveRecord(BlobTransferManager uploadQueue, MediaRecord record) {
        FileRecord fileRecord = record.fileRecord();
        // Both the global switch and the record's folder must allow space saving. Otherwise the
        // record is at most uploaded and its original is kept.
        if (isEnabled() && hasSpaceSaveLocation(fileRecord)) {
            // A record that is not yet uploaded is uploaded in chunks first, and deleteOriginal
            // runs only on completion. Upload errors are swallowed and skip deletion.
            if (!record.isUploaded()) {
                uploadQueue.uploadChunked(new UploadableMedia(record))
                        .subscribe(NoopFloatAction2.instance(), NoopThrowableAction.instance(), SpaceSaveRunnable2.of(record));
            } else {
                deleteOriginal(record);
            }
        } else if (!record.isUploaded()) {
            uploadQueue.uploadChunked(new UploadableMedia(record));
        }
    }

    /**
     * All four must hold: the app flavor is not FAMILY_VAULT, the setting is on, the account is
     * verified, and the account has the SPACE_SAVER feature.
     */
    public boolean isEnabled() {
        return (AppFlavorHolder.getFlavor() != AppEdition.FAMILY_VAULT && preferences.getOrCreateSettings().isSpaceSaverEnabled() &&
                App.getAccountManager().hasVerifiedAccount() && preferences.getOrCreateAccountRecord().hasFeature(Feature.SPACE_SAVER));
    }

    /**
     * Blocks the caller until the records stream completes, then returns how many file records
     * pass isRecordSaveable. With the saver disabled, the count is 0.
     */
    public int countRecords(StorageManifest manifest) {
        return (Integer) manifest.records()
                .ofType(FileRecord.class)
                .filter(FileRecordMapper.of(this))
                .count().toBlocking().first();
    }

    Boolean isRecordSaveable(FileRecord record) {
        return canSaveMedia(record.viewableMedia());
    }

    /**
     * Sums the sizes of viewable media that is supported, uploaded, verified and missing its
     * original. Returns 0 when disabled or when nothing matches.
     */
    public long sumViewableSizes(StorageManifest manifest) {
        return isEnabled() ? (Long) manifest.records()
                .ofType(FileRecord.class)
                .map(ViewableMediaGetter.instance())
                .filter(ViewableFilter.instance())
                .map(ViewableSizeMapper2.instance())
                .reduce(0L, SizeAdder2.instance())
                .toBlocking().single() : 0;
    }

    /**
     * Applies the same filter to an album's files, counted only when both the global switch and
     * the album's own flag are on.
     */
    public long sumPendingSizes(Album album) {
        return isEnabled() && album.isSpaceSaveEnabled() ? (Long) album.getContainedFiles()
                .flatMap(ListToObservableFunc2.instance())
                .filter(ViewableSpaceFilter.instance())
                .map(ViewableMediaSizeFunc.instance())
                .reduce(0L, SizeAdder.instance())
                .toBlocking().single() : 0;
    }

    /**
     * Unlike sumPendingSizes, ignores isEnabled and the original-missing check. It sums every
     * supported, uploaded item in an album that has space saving on.
     */
    public long sumSourceSizes(Album album) {
        return album.isSpaceSaveEnabled() ? (Long) album.getContainedFiles()
                .flatMap(ListToObservableFunc.instance())
                .filter(ViewableMediaFilter.instance())
                .map(ViewableSizeMapper.instance())
                .reduce(0L, SizeAccumulator.instance())
                .toBlocking().single() : 0;
    }

    /**
     * Totals the size of supported, uploaded records regardless of isEnabled. reportSavedSpace
     * depends on this, because it runs after the setting has been turned off.
     */
    public long sumRecordSizes(StorageManifest manifest) {
        return (Long) manifest.records()
                .ofType(MediaRecord.class)
                .filter(SpaceSaveFilter.instance())
                .map(RecordSizeFunc.instance())
                .reduce(0L, SizeSumFunc.instance()).toBlocking().single();
    }

    /**
     * True only for verified media whose original is already gone, on an enabled saver, and whose
     * item flag allows space saving.
     */
    public boolean canSaveMedia(MediaItem item) {
        return isEnabled() && isOriginalMissing(item) && item.isSpaceSaverEnabled();
    }

    public void setEnabled(boolean enabled) {
        // Returns early on FAMILY_VAULT or when the effective state already matches. Because
        // isEnabled includes account checks, a request to enable still stores the setting when the
        // account lacks the feature.
        if (AppFlavorHolder.getFlavor() == AppEdition.FAMILY_VAULT || (isEnabled() == enabled)) {
            return;
        }

        preferences.getOrCreateSettings().setSpaceSaverEnabled(enabled);
        // Turning off reloads the primary manifest and, through SaveSpaceAction, reports saved
        // space and restores originals. Turning on only tracks analytics, and only when the
        // account has the feature.
        if (!enabled) {
            App.getManifestRepository().loadManifest(ManifestType.PRIMARY).subscribe(SaveSpaceAction.of(this));
        } else if (preferences.getOrCreateAccountRecord().hasFeature(Feature.SPACE_SAVER)) {
            App.getAnalytics().track(AnalyticsEvents.settingsPrivateCloudSpaceSaverOn);
        }
    }

    /**
     * Tracks the size of supported uploaded records, then schedules downloads. isEnabled is
     * already false here, so scheduleDownloads does not exclude saveable records.
     */
    void reportSavedSpace(MediaManifest manifest) {
        App.getAnalytics().track(AnalyticsEvents.settingsPrivateCloudSpaceSaverOff, "space", sumRecordSizes(manifest));
        scheduleDownloads(manifest);
    }

    public Completable startSpaceSave(Single<? extends StorageManifest> manifest) {
        return runSpaceSave(manifest, App.getBlobTransferManager());
    }

    /**
     * Synchronized, so concurrent callers check isEnabled and build the chain one at a time. The
     * returned Completable is lazy, and the sweep runs only when it is subscribed.
     */
    public synchronized Completable runSpaceSave(Single<? extends StorageManifest> manifest, BlobTransferManager uploadQueue) {
        Timber.d("Starting space save");
        // When disabled, returns an already completed Completable, and no records are read.
        if (!isEnabled()) {
            Timber.d("Cannot space save: not enabled");
            return Completable.complete();
        }

        // Each record that passes SpaceSaveCheckFunc goes to VerifyAction, which deletes verified
        // originals at once or uploads first. The Completable finishes when the records stream
        // does.
        return Completable.fromObservable(manifest.toObservable()
                .observeOn(Schedulers.io())
                .flatMap(StorageRecordsFunc.instance())
                .ofType(MediaRecord.class)
                .filter(SpaceSaveCheckFunc.instance())
                .doOnNext(VerifyAction.of(uploadQueue)));
    }

    /**
     * Needs a real file record, a supported and uploaded mimetype, and a folder whose
     * spaceSaveContents is set. The result does not depend on isEnabled.
     */
    public static boolean isSaveableRecord(MediaRecord record) {
        FileRecord fileRecord = record.fileRecord();
        return fileRecord != null && !(fileRecord instanceof EmptyFileRecord) &&
                hasMimeAndUpload(record) && hasSpaceSaveLocation(fileRecord);
    }

    public void scheduleDownloads(StorageManifest manifest) {
        // isEnabled is read once, before subscribing. When it is true, saveable records are left
        // alone and only other uploaded records missing their original are downloaded.
        boolean enabled = isEnabled();

        manifest.records().subscribeOn(Schedulers.computation())
                .ofType(MediaRecord.class)
                .filter(UploadedDownloadFilter.of(enabled))
                .subscribe(DownloadAction.instance());
    }

    /**
     * Runs PerformUpdatesAction on the computation scheduler once the manifest loads.
     */
    public static void scheduleUpdates(Single<MediaManifest> manifest) {
        manifest.toObservable()
                .subscribeOn(Schedulers.computation())
                .subscribe(PerformUpdatesAction.instance());
    }

    private static boolean hasSpaceSaveLocation(FileRecord fileRecord) {
        FolderRecord location = fileRecord.locationRecord();
        return location != null && location.spaceSaveContents();
    }

    /**
     * Unverified media never counts as missing its original, even when the file is absent.
     */
    static boolean isOriginalMissing(MediaItem item) {
        return item.isVerified() && !item.hasFile(MediaVariant.ORIGINAL);
    }

    static boolean isMediaPlayable(MediaItem item) {
        return isSupportedMimeUploaded(item.getMimetype(), item.isUploaded());
    }

    static boolean hasMimeAndUpload(MediaRecord record) {
        return isSupportedMimeUploaded(record.mimetype(), record.isUploaded());
    }

    /**
     * Both the mimetype and the upload flag must pass, so a supported file that is not yet
     * uploaded is rejected.
     */
    private static boolean isSupportedMimeUploaded(String mime, boolean uploaded) {
        return MimeTypes.isSupported(mime) && uploaded;
    }

    // Video and audio wait five days since the space saver download time, other files one day
    static boolean isDownloadExpired(MediaRecord record) {
        // Elapsed time is in seconds. A video stamped 3 days ago gives 259200, which is below
        // 432000, so it is kept. A time reset to 0 makes elapsed equal the current epoch seconds,
        // so a record of any type expires.
        long elapsed = (System.currentTimeMillis() / 1000) - record.spaceSaverDownloadTime();
        String mime = record.mimetype();
        boolean isVideo = MimeTypes.isVideo(mime);
        boolean isAudio = MimeTypes.isAudio(mime);
        // For example, a non-media document at elapsed 90000 passes 86400 and expires. At exactly
        // 86400 it does not, because the comparison is strict.
        return (isVideo && elapsed > 432000L) || (isAudio && elapsed > 432000L) || (!isAudio && !isVideo && elapsed > 86400L);
    }

    static void deleteOriginal(MediaRecord record) {
        MediaItem media = record.viewableMedia();
        // Checks saveability, a supported and uploaded mimetype, the VERIFIED state, that both
        // ORIGINAL and THUMBNAIL exist, and expiry. Any failed check only logs and returns.
        if (!isSaveableRecord(record) || !hasMimeAndUpload(record) || record.verificationState() != VerificationState2.VERIFIED ||
                !media.hasFile(MediaVariant.ORIGINAL) || !media.hasFile(MediaVariant.THUMBNAIL) || !isDownloadExpired(record)) {
            Timber.d("cannot space save: %s", record);
            return;
        }

        File file = record.mipmap().file(MediaVariant.ORIGINAL);
        // Fills in a missing size from the file before deleting it. Afterwards File.length would
        // read 0, and analytics would lose the size.
        if (record.size() <= 0) {
            record.setSize(file.length());
        }
        // The delete result is tracked but not acted on. A failed delete still sends the analytics
        // event, with deleted false.
        boolean deleted = file.delete();
        App.getAnalytics().track(AnalyticsEvents.ssEnabled, "deleted", deleted, "size", record.size(), "source", record.manifestId(), "type", FileTypes.typeOf(record.mimetype()));
        Timber.d("Space saving (deleted=%s) %s", deleted, record);
    }
}
