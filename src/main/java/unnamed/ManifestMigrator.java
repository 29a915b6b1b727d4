/*
 * Migrates one media manifest off legacy storage, and per-manifest flags in MigrationPreferences
 * pick the path. If an earlier import is recorded and the manifest has records, a fixed chain of
 * repairs runs: restore legacy file order, re-detect mime types, restore originals from the legacy
 * backup, prune duplicate blobs, and re-upload media to verify created times. Otherwise it imports
 * the legacy manifest records or queues the legacy app directory for import. If both legacy files
 * lack content, it sets the step flags. Most steps check and set their own flag, so they are
 * skipped on later calls.
 */
package unnamed;

import rx.Observable;
import rx.schedulers.Schedulers;
import timber.log.Timber;
import rx.functions.Func1;
import com.crashlytics.android.Crashlytics;
import com.getkeepsafe.manifests.ManifestRecord;
import com.galtetor.app.App;
import com.galtetor.app.service.ImportExportService;
import com.galtetor.core.api.NoInternetConnectionException;
import com.galtetor.core.manifests.storage.media.MediaManifest;
import kotlin.collections.CollectionsKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ManifestMigrator {
    /**
     * Only manifest types with a legacy manifest file are handled; an id that fromId does not know
     * (null) is ignored.
     */
    public static void migrate(MediaManifest mediaManifest) {
        ManifestType manifestType = ManifestType.fromId(mediaManifest.manifestId());
        if (manifestType != null && manifestType.getLegacyManifestFile() != null) {
            Timber.d("migrating %s", mediaManifest.manifestId());
            MigrationPreferences migrationPreferences = new MigrationPreferences(App.getInstance());
            // Either flag means an import already happened, so existing records get repairs
            // instead of a new import. An empty manifest in this branch is reported as a load
            // failure and left unrepaired.
            if (migrationPreferences.isManifestV3Migration2(manifestType.id) || migrationPreferences
                    .isPreManifestV3Migration(manifestType.id)) {
                if (mediaManifest.size() > 0) {
                    mapBlobOrder(manifestType, migrationPreferences, mediaManifest);
                    markRecordsUpdated(manifestType, migrationPreferences, mediaManifest);
                    restoreOriginals(manifestType, migrationPreferences, mediaManifest);
                    fixDuplicateBlobs(mediaManifest);
                    verifyCreatedTimes(manifestType, migrationPreferences, mediaManifest);
                    return;
                }
                App.getAnalytics()
                        .track(AnalyticsEvents.sysLoadManifestFailure, "location", manifestType.backupManifestFile()
                                .toString());
                return;
            }
            // A legacy file import is tried only if none is recorded. On success the new records
            // also get mime detection and original restoration, but no order mapping, because the
            // import sets the order flag.
            if (!migrationPreferences.isManifestV3Migration2(manifestType.id) && importLegacyFiles(manifestType,
                    migrationPreferences,
                    mediaManifest)) {
                markRecordsUpdated(manifestType, migrationPreferences, mediaManifest);
                restoreOriginals(manifestType, migrationPreferences, mediaManifest);
                return;
            }
            // Fallback: queue the items found in the legacy app directory, unless that was already
            // done.
            if (!migrationPreferences.isPreManifestV3Migration(manifestType.id) && importLocalItems(manifestType,
                    migrationPreferences)) {
                return;
            }
            try {
                // With nothing left to import, the import, backup-restore, reverify and order
                // flags are set, so later calls take the repair branch and skip those steps. Mime
                // detection and duplicate pruning still run.
                if (!SafeFiles.hasValidContents(manifestType.getLegacyManifestFile()) && !SafeFiles
                        .hasValidContents(manifestType.getLegacyJsonFile())) {
                    migrationPreferences.setManifestV3Migration2(manifestType.id, true);
                    migrationPreferences.setLegacyBackupRestore(manifestType.id, true);
                    migrationPreferences.setReverifyRecordsBase(manifestType.id, true);
                    migrationPreferences.setManifestV3MigrationOrderDix(manifestType.id, true);
                }
            } catch (IOException ioException) {
                Timber.e(ioException, "error reading legacy manifest");
            }
        }
    }

    /**
     * Loads records from the legacy manifest file and falls back to the legacy JSON file when
     * loadRecords returns null. It returns false only when both give null; an empty list still
     * counts as success and sets the flags.
     */
    private static boolean importLegacyFiles(ManifestType manifestType,
            MigrationPreferences migrationPreferences,
            final MediaManifest mediaManifest) {
        File legacyManifestFile = manifestType.getLegacyManifestFile();
        List<ManifestRecord> list = ManifestConverter.loadRecords(legacyManifestFile);
        if (list == null) {
            legacyManifestFile = manifestType.getLegacyJsonFile();
            list = ManifestConverter.loadRecords(legacyManifestFile);
        }
        if (list == null) {
            return false;
        }
        applyRecords(mediaManifest, list);
        // Setting the order flag here keeps mapBlobOrder from ever running on these imported
        // records.
        migrationPreferences.setManifestV3Migration2(manifestType.id, true);
        migrationPreferences.setManifestV3MigrationOrderDix(manifestType.id, true);
        App.getAnalytics()
                .track(AnalyticsEvents.messagepackMigration, "item count", Integer.valueOf(list.size()), "location",
                        legacyManifestFile);
        return true;
    }

    private static void applyRecords(final MediaManifest mediaManifest, final List<ManifestRecord> list) {
        mediaManifest.performUpdates(10000, () -> {
            // The main folder is looked up once, before the loop. A legacy main folder is skipped
            // only if the manifest already had one when the batch started.
            FolderRecord folderRecord = (FolderRecord) mediaManifest.getRecord(SystemFolder.MAIN.id);
            for (ManifestRecord manifestRecord : list) {
                // Skip the legacy main folder when the manifest already has one
                if (folderRecord != null && manifestRecord instanceof FolderRecord && ((FolderRecord) manifestRecord)
                        .name().equals(SystemFolder.MAIN.key)) {
                    continue;
                }
                mediaManifest.addRecord(manifestRecord);
            }
        });
    }

    /**
     * Scans the legacy app directory for storage tasks and hands them to ImportExportService. An
     * empty scan returns false and changes no flags, so migrate goes on to its final content
     * check.
     */
    private static boolean importLocalItems(ManifestType manifestType, MigrationPreferences migrationPreferences) {
        Collection<StorageTask> collection = StorageFiles
                .scanFolder(manifestType.id, manifestType.getLegacyAppDirectory());
        if (collection.isEmpty()) {
            return false;
        }
        ImportExportService.addTasks(collection);
        migrationPreferences.setPreManifestV3Migration(manifestType.id, true);
        migrationPreferences.setManifestV3MigrationOrderDix(manifestType.id, true);
        App.getAnalytics()
                .track(AnalyticsEvents.preManifestMigration, "item count", Integer.valueOf(collection.size()),
                        "location",
                        manifestType.getLegacyAppDirectory());
        return true;
    }

    /**
     * Copies each file's legacy order onto the current manifest, location by location, inside one
     * batch of updates.
     */
    private static void mapBlobOrder(ManifestType manifestType,
            MigrationPreferences migrationPreferences,
            final MediaManifest mediaManifest) {
        if (migrationPreferences.isManifestV3MigrationOrderDix(manifestType.id)) {
            return;
        }
        // The flag is set before anything is loaded, so missing legacy data or an early return
        // still makes this a one-time attempt.
        migrationPreferences.setManifestV3MigrationOrderDix(manifestType.id, true);
        List<ManifestRecord> list = ManifestConverter.loadRecords(manifestType.getLegacyManifestFile());
        if (CollectionUtils.isEmpty(list)) {
            list = ManifestConverter.loadRecords(manifestType.getLegacyJsonFile());
        }
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        String mainFolderId = null;
        final HashMap legacyFiles = new HashMap(list.size());
        // Indexes legacy file records by id and remembers the id of the legacy main folder.
        // Without a main folder nothing is changed.
        for (ManifestRecord manifestRecord : list) {
            if (manifestRecord instanceof FileRecord) {
                legacyFiles.put(manifestRecord.id(), (FileRecord) manifestRecord);
                continue;
            }
            if (manifestRecord instanceof FolderRecord && ((FolderRecord) manifestRecord)
                    .name()
                    .equals(SystemFolder.MAIN.key)) {
                mainFolderId = manifestRecord.id();
            }
        }
        if (mainFolderId == null) {
            return;
        }
        final String legacyMainId = mainFolderId;
        mediaManifest.performUpdates(10000, () -> {
            for (Map.Entry<String, List<FileRecord>> entry : ((Map<String, List<FileRecord>>) mediaManifest
                    .filesByLocation()
                    .toBlocking()
                    .single()).entrySet()) {
                ArrayList<FileRecord> unmatched = new ArrayList<>();
                // maxOrder starts at 0, so when nothing in a location matches, the unmatched
                // orders stay as they are before renumbering.
                long maxOrder = 0;
                for (FileRecord fileRecord : entry.getValue()) {
                    FileRecord legacyRecord = (FileRecord) legacyFiles.get(fileRecord.id());
                    // A file matches its legacy record when both are in the same location, or when
                    // the current file is in the main system folder and the legacy one was in the
                    // legacy main folder, whose id differs. Files with no legacy record or no
                    // location are unmatched.
                    if (legacyRecord == null || fileRecord
                            .location() == null || (!fileRecord.location().equals(legacyRecord.location()) && (!fileRecord
                            .location()
                            .equals(SystemFolder.MAIN.id) || !legacyRecord.location().equals(legacyMainId)))) {
                        unmatched.add(fileRecord);
                    } else {
                        if (legacyRecord.order() != fileRecord.order()) {
                            fileRecord.setOrder(legacyRecord.order());
                        }
                        maxOrder = Math.max(maxOrder, fileRecord.order());
                    }
                }
                // Files without a legacy order are placed after the restored ones
                for (FileRecord record : unmatched) {
                    // Example: matched orders 3 and 7 give maxOrder 7, so unmatched files with
                    // orders 1 and 2 become 8 and 9.
                    record.setOrder(record.order() + maxOrder);
                }
                ManifestConverter.renumberFiles((List) entry.getValue());
            }
        });
    }

    /**
     * Re-detects the mime type of each media record whose current type MimeTypes supports, by
     * reading its original file through EncryptedFiles. The flag is set even when single records
     * fail, so those records are not retried.
     */
    private static void markRecordsUpdated(final ManifestType manifestType,
            MigrationPreferences migrationPreferences,
            final MediaManifest mediaManifest) {
        if (migrationPreferences.isMimetypeDetection(manifestType.id)) {
            return;
        }
        mediaManifest.performUpdates(10000, () -> mediaManifest.records()
                .ofType(MediaRecord.class)
                .filter((Func1) o -> MimeTypes.isSupported(((MediaRecord) o).mimetype()))
                .subscribe(o -> {
                    MediaRecord mediaRecord = (MediaRecord) o;
                    File original = mediaRecord.mipmap().file(MediaVariant.ORIGINAL);
                    // A missing or zero-length original keeps its stored mime type.
                    if (original.exists() && original.length() != 0) {
                        try (InputStream openEncryptedInput = EncryptedFiles
                                .openEncryptedInput(original)) {
                            // Any error while opening or detecting is logged, and only that record
                            // is skipped.
                            mediaRecord.setMimetype(FileTypeDetector.detectMimeType(openEncryptedInput));
                        } catch (Exception e) {
                            Timber.w(e, "Couldn't decode mimetype");
                        }
                    }
                }));
        migrationPreferences.setMimetypeDetection(manifestType.id, true);
    }

    /**
     * Runs only for the PHOTOS edition. Media records with a hash of two or more characters and no
     * original file get their original copied from the legacy backup directory, on the io
     * scheduler. The flag is set only when the stream completes.
     */
    private static void restoreOriginals(final ManifestType manifestType,
            MigrationPreferences migrationPreferences,
            final MediaManifest mediaManifest) {
        if (AppFlavorHolder.getFlavor() != AppEdition.PHOTOS || migrationPreferences
                .isLegacyBackupRestore(manifestType.id)) {
            return;
        }
        mediaManifest.records().ofType(MediaRecord.class).filter(o -> {
            MediaRecord mediaRecord = (MediaRecord) o;
            return mediaRecord.hash() != null && mediaRecord.hash().length() >= 2 && !mediaRecord
                    .mipmap()
                    .file(MediaVariant.ORIGINAL)
                    .exists();
        }).doOnCompleted(() -> migrationPreferences.setLegacyBackupRestore(manifestType.id, true)).subscribeOn(Schedulers
                .io()).subscribe(o -> {
            MediaRecord mediaRecord = (MediaRecord) o;
            // Example: hash "abcd" gives the path /ab/abcd under the legacy backup directory.
            String backupPath = File.separator + mediaRecord
                    .hash()
                    .substring(0, 2) + File.separator + mediaRecord.hash();
            final File backupFile = new File(manifestType.getLegacyBackupDirectory(), backupPath);
            final File originalFile = new File(mediaRecord.dataDirectory(), MediaVariant.ORIGINAL.name());
            // Checked again right before copying: nothing is copied if an original now exists at
            // dataDirectory or the backup file is absent.
            if (!originalFile.isFile() && backupFile.isFile()) {
                try {
                    // RetryingTask is given 3 and IOException.class. A false result from
                    // copyStream is thrown as IOException so it falls under that type, and a final
                    // failure is only logged to Crashlytics.
                    new RetryingTask(3, IOException.class) {
                        @Override
                        public Void attempt() throws Throwable {
                            try (FileInputStream fileInputStream = new FileInputStream(backupFile)) {
                                if (!SafeFiles.copyStream(originalFile, fileInputStream)) {
                                    throw new IOException("Backup restoration failed");
                                }
                            }
                            return null;
                        }
                    }.execute();
                } catch (Throwable e) {
                    Crashlytics.log("Unable to restore file from legacy backup");
                }
            }
        });
    }

    private static void fixDuplicateBlobs(final MediaManifest mediaManifest) {
        // Covers file records including invalid ones. The filter and the per-file action come from
        // SingletonRecordFunc and from ManifestRecordAction bound to this manifest.
        mediaManifest.recordsIncludingInvalid()
                .ofType(FileRecord.class)
                .filter(SingletonRecordFunc.getInstance())
                .subscribe(ManifestRecordAction.create(mediaManifest));
    }

    static Boolean hasSeveralBlobs(FileRecord fileRecord) {
        // Counts blob ids, not resolved blobs, so ids pointing at missing records also count.
        return fileRecord.getBlobRecordIds().size() > 1;
    }

    /**
     * Drops the file's unhashed blobs when it has hashed ones; otherwise keeps one blob per hash.
     */
    static void fixDuplicateBlobs(final MediaManifest mediaManifest, FileRecord fileRecord) {
        try {
            List<String> blobIds = new ArrayList<>();
            List<MediaRecord> hashedBlobs = new ArrayList<>();
            List<MediaRecord> unhashedBlobs = new ArrayList<>();
            // Ids whose record is missing are left out of blobIds, so any setBlobRecordIds call
            // below also drops those dangling ids.
            for (String blobId : fileRecord.getBlobRecordIds()) {
                MediaRecord blob = (MediaRecord) mediaManifest.getRecord(blobId);
                if (blob != null) {
                    blobIds.add(blobId);
                    // A hash counts only at three or more characters; a null or shorter hash puts
                    // the blob among the unhashed.
                    if (blob.hash() != null && blob.hash().length() >= 3) {
                        hashedBlobs.add(blob);
                        continue;
                    }
                    unhashedBlobs.add(blob);
                }
            }
            // With no hashed blobs nothing is written back, even if dangling ids were found.
            if (!hashedBlobs.isEmpty()) {
                if (!unhashedBlobs.isEmpty()) {
                    // Drop blobs that were never hashed
                    for (MediaRecord blob : unhashedBlobs) {
                        mediaManifest.removeRecord(blob);
                        blobIds.remove(blob.id());
                    }
                    fileRecord.setBlobRecordIds(blobIds);
                } else {
                    // Keep one blob per hash and remove the rest
                    Iterator iterator = CollectionsKt.groupBy(hashedBlobs, item -> ((MediaRecord) item).hash())
                            .values()
                            .iterator();
                    boolean changed = false;
                    while (iterator.hasNext()) {
                        List group = (List) iterator.next();
                        // Example: a group holding x:100 and an older y keeps x:100. Without a
                        // ":100" id, the blob with the smallest createdTime is kept.
                        MediaRecord kept = (MediaRecord) CollectionsKt.firstOrNull(group,
                                item -> ((MediaRecord) item).id().endsWith(":100"));
                        if (kept == null) {
                            kept = (MediaRecord) CollectionsKt.minByOrNull(group, item -> ((MediaRecord) item).createdTime());
                        }
                        if (kept != null) {
                            for (MediaRecord duplicate : (List<MediaRecord>) group) {
                                if (!duplicate.id().equals(kept.id())) {
                                    mediaManifest.removeRecord(duplicate);
                                    blobIds.remove(duplicate.id());
                                    changed = true;
                                }
                            }
                        }
                    }
                    if (changed) {
                        fileRecord.setBlobRecordIds(blobIds);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged and reported, including a blob record that is not a
            // MediaRecord. Removals already made stay in place.
            Timber.e(e, "error fixing duplicate blob");
            Crashlytics.logException(e);
        }
    }

    /**
     * Pairwise step over the blobs of one file (BlobRecordPairFunc): returns the blob to keep, by
     * the rule fixDuplicateBlobs applies, an id ending in ":100" first, else the older one.
     */
    static MediaRecord updateIfNecessary(MediaRecord first, MediaRecord second) {
        // If both ids end in ":100" the first is kept, and equal created times also keep the
        // first.
        if (first.id().endsWith(":100") || second.id().endsWith(":100")) {
            return first.id().endsWith(":100") ? first : second;
        }
        return second.createdTime() < first.createdTime() ? second : first;
    }

    /**
     * Runs only for the PHOTOS edition and premium accounts. Media records are re-uploaded in
     * ascending createdTime order, skipping those that isReverifyFileCreationAfter excludes, and
     * the reverify flag is set to the AND of all results.
     */
    private static void verifyCreatedTimes(final ManifestType manifestType, final MigrationPreferences migrationPreferences, final MediaManifest mediaManifest) {
        if (AppFlavorHolder.getFlavor() != AppEdition.PHOTOS || migrationPreferences
                .isReverifyRecordsBase(manifestType.id) || !App.getAccountRecord()
                .isPremium()) {
            return;
        }
        mediaManifest.recordsIncludingInvalid().observeOn(Schedulers.io()).ofType(MediaRecord.class).sorted((first, second) -> compareTimes(
                ((MediaRecord) first).createdTime(), ((MediaRecord) second).createdTime()))
                .filter(o -> !migrationPreferences.isReverifyFileCreationAfter(((MediaRecord) o)
                .createdTime())).flatMap(o -> {
            MediaRecord mediaRecord = (MediaRecord) o;
            return App
                    .getBlobTransferManager()
                    .uploadResumable(new UploadableMedia(mediaRecord))
                    .reduce(Float.valueOf(0.0f), (total, progress) -> Float.valueOf(0.0f))
                    .map(progress -> true)
                    .onErrorResumeNext(error -> {
                        // NoInternetConnectionException ends the whole stream with an error,
                        // leaving the flag unset. Any other upload error counts as success.
                        if (error instanceof NoInternetConnectionException) {
                            return Observable.error((Throwable) error);
                        }
                        return Observable.just(Boolean.valueOf(true));
                    })
                    .doOnNext(uploaded -> {
                        // Saves this record's createdTime through setReverifyFileCreation, the
                        // value that the filter above tests with isReverifyFileCreationAfter.
                        migrationPreferences.setReverifyFileCreation(mediaRecord
                                .createdTime());
                    });
        }).reduce((first, second) -> (Boolean) first && (Boolean) second).subscribe(verified -> migrationPreferences
                .setReverifyRecordsBase(manifestType.id, (Boolean) verified), error -> {
            Timber.e((Throwable) error, "Error verifying records");
        });
    }

    private static int compareTimes(long first, long second) {
        // Same ordering as Long.compare, written out for two primitive longs.
        return first < second ? -1 : first == second ? 0 : 1;
    }
}
