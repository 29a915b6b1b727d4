package com.galtetor.core.manifests.storage;

import com.getkeepsafe.manifests.ChangeSet;
import com.getkeepsafe.manifests.DiskIO;
import com.getkeepsafe.manifests.Manifest;
import com.getkeepsafe.manifests.ManifestRecord;
import com.getkeepsafe.manifests.NetworkIO;
import com.getkeepsafe.manifests.RecordFactory;
import com.getkeepsafe.manifests.converters.MsgPackConverter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import com.galtetor.app.App;
import unnamed.Clock;
import unnamed.DecryptingInputStream;
import unnamed.DownloadSizeSummer;
import unnamed.BytesToDownloadMapper;
import unnamed.FileMoveTask;
import unnamed.FileRecord;
import unnamed.FileRemovalTask;
import unnamed.FilesByLocationFunction;
import unnamed.FilesByLocationConsumer;
import unnamed.FolderMergeTask;
import unnamed.FolderNameComparator;
import unnamed.FolderRecord;
import unnamed.FullSyncAction;
import unnamed.HttpConfig;
import unnamed.InitObservablesConsumer;
import unnamed.InitObservablesFunction;
import unnamed.InitObservablesRecordConsumer;
import unnamed.ListObservableConsumer;
import unnamed.Logger;
import unnamed.MediaRecord;
import unnamed.MediaVariant;
import unnamed.MimeTypes;
import unnamed.NamedRecord;
import unnamed.NetworkAwareSyncManifest;
import unnamed.NetworkStatusMonitor;
import unnamed.NoteRecord;
import unnamed.RecordChangesMapper2;
import unnamed.ObservableChangesFunction;
import unnamed.ObservableFlattener;
import unnamed.RequestSigner;
import unnamed.Supplier;
import unnamed.SyncEventStore;
import unnamed.SystemFolder;
import unnamed.UserProfileRecord;

/**
 * Manifest of files, folders, media blobs and notes of one vault. Records that are not usable
 * (see {@link #validRecord(ManifestRecord)}) stay in the manifest but are left out of
 * {@link #records()}.
 */
public class StorageManifest extends Manifest {
    private final File directory;
    private final String id;
    private final String partition;
    private final DiskIO diskIO;
    private final NetworkIO networkIO;
    private final RecordFactory recordFactory;

    /**
     * A manifest with the given network, which may be null for one that never syncs.
     */
    public StorageManifest(File tempDirectory, String id, String accountId, NetworkIO network, DiskIO io) {
        this.directory = tempDirectory;
        this.id = id;
        this.partition = accountId;
        this.diskIO = io;
        this.networkIO = network;
        this.recordFactory = RecordFactory.factoryForClass(getClass());
    }

    /**
     * A manifest that syncs as the given user, with pending events kept in the database named
     * filename. Sync follows the network status and runs only while syncEnabled answers true.
     */
    public StorageManifest(File tempDirectory, DiskIO io, String filename, Clock clock,
                           String id, String partition, String userId, String synchronizationKey,
                           RequestSigner signer, HttpConfig config, NetworkStatusMonitor networkStatusMonitor,
                           Supplier<Boolean> syncEnabled) {
        this.directory = tempDirectory;
        this.id = id;
        this.partition = partition;
        this.diskIO = io;
        this.recordFactory = RecordFactory.factoryForClass(getClass());
        this.networkIO = new NetworkAwareSyncManifest(this, new SyncEventStore(filename), clock, id, userId,
                synchronizationKey, signer, MsgPackConverter.INSTANCE, config, networkStatusMonitor, syncEnabled);
        initObservables();
    }

    public String manifestId() {
        return id;
    }

    /**
     * The account the manifest belongs to.
     */
    public String partition() {
        return partition;
    }

    /**
     * The directory the manifest's media data is stored under.
     */
    public File directory() {
        return directory;
    }

    @Override
    protected DiskIO diskIO() {
        return diskIO;
    }

    @Override
    protected NetworkIO networkIO() {
        return networkIO;
    }

    /**
     * Only valid records.
     */
    @Override
    public Observable<ManifestRecord> records() {
        return super.records().filter(StorageManifest::validRecord);
    }

    public Observable<ManifestRecord> recordsIncludingInvalid() {
        return super.records();
    }

    /**
     * Modifications of valid records only.
     */
    @Override
    public Observable<ChangeSet.RecordChanges> recordModifiedObservable() {
        return super.recordModifiedObservable().filter(RecordChangesMapper2.get());
    }

    /**
     * A media record is valid when its file record exists, its hash has at least 3 characters,
     * and it is uploaded or has at least one variant on disk. A file record is valid when its
     * first blob is. Other records are always valid.
     */
    public static boolean validRecord(ManifestRecord record) {
        if (record instanceof MediaRecord) {
            MediaRecord media = (MediaRecord) record;
            if (media.fileRecord() == null || media.hash() == null || media.hash().length() < 3) {
                return false;
            }
            if (media.isUploaded()) {
                return true;
            }
            for (MediaVariant variant : MediaVariant.values()) {
                if (media.mipmap().file(variant).isFile()) {
                    return true;
                }
            }
            return false;
        } else if (record instanceof FileRecord) {
            List<String> blobIds = ((FileRecord) record).blobRecordIds();
            // A blob that came by sync is not linked yet (FileRecord links it lazily from the
            // first slot, "<id>:100"), so that slot stands in for the first blob.
            ManifestRecord blob = record.manifest().getRecord(blobIds == null || blobIds.isEmpty()
                    ? record.id() + ":100" : blobIds.get(0));
            return blob instanceof MediaRecord && validRecord(blob);
        }
        return true;
    }

    public int fileCount() {
        return records().ofType(FileRecord.class).count().toBlocking().single();
    }

    public int uploadedFileCount() {
        return records().ofType(FileRecord.class).filter(FileRecord::isUploaded).count().toBlocking().single();
    }

    public int nonUploadedFileCount() {
        return records().ofType(FileRecord.class).filter(file -> !file.isUploaded()).count().toBlocking().single();
    }

    /**
     * Bytes of uploaded media whose original is not on this device.
     */
    public long bytesToDownload() {
        return records().ofType(MediaRecord.class)
                .filter((Func1<MediaRecord, Boolean>) BytesToDownloadMapper.get())
                .map(MediaRecord::size)
                .reduce(0L, (Func2<Long, Long, Long>) DownloadSizeSummer.get())
                .toBlocking()
                .single();
    }

    public static Boolean _lambda$bytesToDownload$17(MediaRecord media) {
        return media.isUploaded() && !media.mipmap().file(MediaVariant.ORIGINAL).exists();
    }

    public static Long _lambda$bytesToDownload$18(Long total, Long size) {
        return total + size;
    }

    /**
     * A new blob record, not yet added.
     */
    public MediaRecord createBlobRecord() {
        return recordFactory.create(MediaRecord.class).initialize();
    }

    /**
     * A new folder record, not yet added.
     */
    public FolderRecord createFolderRecord() {
        return recordFactory.create(FolderRecord.class).initialize();
    }

    /**
     * A new document record, not yet added.
     */
    public DocumentRecord createDocumentRecord() {
        return recordFactory.create(DocumentRecord.class).initialize();
    }

    /**
     * A new profile record for a vault member, not yet added. Its id is the member's tracking id.
     */
    public UserProfileRecord createSharedVaultUserRecord(String trackingId) {
        UserProfileRecord record = recordFactory.create(UserProfileRecord.class);
        record.setId(trackingId);
        return record.initialize();
    }

    /**
     * A new name record of a vault, not yet added. Its id is the vault's manifest id.
     */
    public NamedRecord createSharedVaultNameRecord(String vaultId) {
        NamedRecord record = recordFactory.create(NamedRecord.class);
        record.setId(vaultId);
        return record.initialize();
    }

    /**
     * Creates and adds a folder with the given values.
     */
    public FolderRecord createFolderRecord(final String name, final long createdTime, final long modifiedTime,
                                           final long order, final String cover, final String password,
                                           final boolean syncable, final SystemFolder specialType) {
        return performUpdates(ChangeSet.REASON_ADD_RECORD, () -> {
            FolderRecord folder = createFolderRecord();
            folder.setName(name);
            folder.setCreatedTime(createdTime);
            folder.setModifiedTime(modifiedTime);
            folder.setOrder(order);
            folder.setCover(cover);
            folder.setPassword(password);
            folder.setSyncContents(syncable);
            folder.setSpecialType(specialType);
            addRecord(folder);
            return folder;
        });
    }

    /**
     * Creates and adds a folder, unless one with that name exists; then returns null.
     */
    public FolderRecord createFolderRecordIfUniqueName(final String name) {
        return performUpdates(ChangeSet.REASON_ADD_RECORD, () -> {
            if (folderWithName(name) != null) {
                return null;
            }
            FolderRecord folder = createFolderRecord();
            folder.setName(name);
            addRecord(folder);
            return folder;
        });
    }

    /**
     * The first folder whose name equals the given one, ignoring case, or null.
     */
    public FolderRecord folderWithName(final String name) {
        return records().ofType(FolderRecord.class)
                .filter(folder -> folder.name() != null && folder.name().equalsIgnoreCase(name))
                .toBlocking()
                .firstOrDefault(null);
    }

    /**
     * Adds a file record and its blob for already encrypted data. The files are moved, not
     * copied, into the blob's data directory; preview and thumbnail may be null.
     */
    public MediaRecord addEncryptedFile(final String folderId, final String name, final File original,
                                        final File preview, final File thumbnail, final String hash) throws IOException {
        synchronized (modificationLock()) {
            final FileRecord file = recordFactory.create(FileRecord.class).initialize();
            final MediaRecord blob = createBlobRecord();
            performUpdates(ChangeSet.REASON_ADD_RECORD, () -> {
                file.setName(name);
                file.setLocation(folderId);
                blob.setHash(hash);
                blob.setMimetype(MimeTypes.fromFileName(name));
                blob.setSize(DecryptingInputStream.decryptedLength(original));
                addRecord(file);
                file.addBlobRecord(blob);
            });

            storeVariants(blob, original, preview, thumbnail);
            return blob;
        }
    }

    /**
     * The storing step of addEncryptedFile for a file and blob already added: the files are moved
     * into the blob's data directory, preview and thumbnail only when given. Returns the blob.
     */
    public MediaRecord _lambda$addEncryptedFile$16(final FileRecord file, final MediaRecord blob, final File original,
                                                   final File preview, final File thumbnail) {
        try {
            storeVariants(blob, original, preview, thumbnail);
        } catch (IOException e) {
            throw Exceptions.propagate(e);
        }
        return blob;
    }

    /** Moves the given variant files into the blob's data directory; preview and thumbnail may be null. */
    private static void storeVariants(final MediaRecord blob, final File original, final File preview,
                                      final File thumbnail) throws IOException {
        blob.mipmap().store(original, MediaVariant.ORIGINAL);
        if (preview != null) {
            blob.mipmap().store(preview, MediaVariant.PREVIEW);
        }
        if (thumbnail != null) {
            blob.mipmap().store(thumbnail, MediaVariant.THUMBNAIL);
        }
    }

    /**
     * Removes the file with its blobs and notes, and the blobs' stored files.
     */
    public void removeFile(final FileRecord file) {
        performUpdates(ChangeSet.REASON_REMOVE_RECORD, FileRemovalTask.create(this, file));
    }

    public void _lambda$removeFile$14(final FileRecord file) {
        for (String blobId : new ArrayList<>(file.getBlobRecordIds())) {
            ManifestRecord blob = getRecord(blobId);
            if (blob instanceof MediaRecord) {
                deleteStoredFiles((MediaRecord) blob);
            }
            removeRecord(blob);
        }
        for (NoteRecord note : file.notesRecords().toList().toBlocking().single()) {
            removeRecord(note);
        }
        removeRecord(file);
    }

    /**
     * Deletes the blob's variant files and its data directory. Blobs are stored by content hash, so
     * the files stay while another blob of this manifest has the same hash.
     */
    private void deleteStoredFiles(final MediaRecord blob) {
        if (blob.hash() == null || blob.hash().length() < 3 || recordsIncludingInvalid().ofType(MediaRecord.class)
                .exists(other -> !other.id().equals(blob.id()) && blob.hash().equals(other.hash())).toBlocking().single()) {
            return;
        }
        for (MediaVariant variant : MediaVariant.values()) {
            blob.mipmap().file(variant).delete();
        }
        blob.dataDirectory().delete();
    }

    public void moveFile(final FileRecord file, final FolderRecord folder, final long order) {
        performUpdates(ChangeSet.REASON_UPDATE_RECORD, FileMoveTask.create(file, folder, order));
    }

    public static void _lambda$moveFile$12(final FileRecord file, final FolderRecord folder, final long order) {
        file.setLocation(folder.id());
        file.setOrder(order);
    }

    /**
     * Moves every file of source, invalid ones included, into target, keeping their order. The
     * source folder is then removed unless keepSource is set.
     */
    public void mergeFolders(final FolderRecord source, final FolderRecord target, final boolean keepSource) {
        performUpdates(ChangeSet.REASON_UPDATE_RECORD, FolderMergeTask.create(this, keepSource, source, target));
    }

    public void _lambda$mergeFolders$15(boolean keepSource, FolderRecord source, FolderRecord target) {
        for (FileRecord file : source.containedFilesIncludingInvalid().toList().toBlocking().single()) {
            moveFile(file, target, file.order());
        }
        if (!keepSource) {
            removeRecord(source);
        }
    }

    /**
     * Folders whose names differ only in case are merged into one: a special folder if there is
     * one, else the oldest. Special folders are never merged away.
     */
    public void mergeFoldersWithDuplicateNames() {
        performUpdates(ChangeSet.REASON_UPDATE_RECORD, () -> {
            Map<String, List<FolderRecord>> byName = new HashMap<>();
            for (FolderRecord folder : recordsIncludingInvalid().ofType(FolderRecord.class).toList().toBlocking().single()) {
                if (folder.name() == null) {
                    continue;
                }
                String key = folder.name().toLowerCase(Locale.US);
                List<FolderRecord> folders = byName.get(key);
                if (folders == null) {
                    folders = new ArrayList<>();
                    byName.put(key, folders);
                }
                folders.add(folder);
            }

            for (List<FolderRecord> folders : byName.values()) {
                if (folders.size() < 2) {
                    continue;
                }
                Collections.sort(folders, DUPLICATE_ORDER);
                FolderRecord keep = folders.get(0);
                for (FolderRecord duplicate : folders.subList(1, folders.size())) {
                    if (duplicate.specialType() == null) {
                        mergeFolders(duplicate, keep, false);
                    }
                }
            }
        });
    }

    /**
     * Special folders first, then the oldest.
     */
    @SuppressWarnings("unchecked")
    private static final Comparator<FolderRecord> DUPLICATE_ORDER = FolderNameComparator.getInstance();

    public static int _lambda$mergeFoldersWithDuplicateNames$22(FolderRecord a, FolderRecord b) {
        boolean aSpecial = a.specialType() != null;
        boolean bSpecial = b.specialType() != null;
        if (aSpecial != bSpecial) {
            return aSpecial ? -1 : 1;
        }
        return Long.compare(a.createdTime(), b.createdTime());
    }

    public Observable<Map<String, List<FileRecord>>> filesByLocation() {
        return filesByLocation(records());
    }

    /**
     * Groups the file records among the given records by location; files without one are left
     * out.
     */
    public static Observable<Map<String, List<FileRecord>>> filesByLocation(Observable<ManifestRecord> records) {
        return records.ofType(FileRecord.class)
                .filter((Func1<FileRecord, Boolean>) FilesByLocationFunction.getInstance())
                .collect(HashMap::new, FilesByLocationConsumer.getInstance());
    }

    public static Boolean _lambda$filesByLocation$20(FileRecord file) {
        return file.location() != null;
    }

    public static void _lambda$filesByLocation$21(Map<String, List<FileRecord>> map, FileRecord file) {
        List<FileRecord> files = map.get(file.location());
        if (files == null) {
            files = new ArrayList<>();
            map.put(file.location(), files);
        }
        files.add(file);
    }

    // ---- caching of synced media

    /**
     * Fetches the variants that synced media records lack on this device, so they show at once:
     * the thumbnail of every uploaded record, and for new records (added) also the preview.
     * Records not uploaded, and variants already stored, are skipped. The downloads are queued in
     * the app's transfer manager.
     */
    public static void cacheRecords(Collection<? extends ManifestRecord> records, boolean added) {
        for (ManifestRecord record : records) {
            if (!(record instanceof MediaRecord) || !((MediaRecord) record).isUploaded()) {
                continue;
            }
            MediaRecord media = (MediaRecord) record;
            cacheVariant(media, MediaVariant.THUMBNAIL);
            if (added) {
                cacheVariant(media, MediaVariant.PREVIEW);
            }
        }
    }

    private static void cacheVariant(MediaRecord media, MediaVariant variant) {
        if (!media.mipmap().file(variant).exists()) {
            media.mipmap().download(variant, App.getBlobTransferManager());
        }
    }

    /**
     * Syncs the whole manifest again, not incrementally, then fetches what its records lack as if
     * they had all just been added.
     */
    public void fullSync() {
        Observable.fromCallable(() -> {
            nonIncrementalSync();
            ChangeSet all = new ChangeSet();
            for (ManifestRecord record : records().toList().toBlocking().single()) {
                all.trackAddition(record);
            }
            return all;
        }).subscribeOn(Schedulers.io()).subscribe(FullSyncAction.get(), error -> Logger.error(error, "fullSync"));
    }

    public static void _lambda$fullSync$19(ChangeSet changes) {
        cacheRecords(changes.additions(), true);
    }

    /**
     * Media records added or changed locally (a record marked uploaded, one restored from the
     * server) are gathered for a second and then have their missing thumbnails fetched.
     */
    @SuppressWarnings("unchecked")
    private void initObservables() {
        Observable<ManifestRecord> added = recordAddedObservable().ofType(MediaRecord.class)
                .doOnNext(InitObservablesConsumer.getInstance()).map(media -> (ManifestRecord) media);
        Observable<ManifestRecord> modified = recordModifiedObservable()
                .filter(InitObservablesFunction.getInstance())
                .map(ObservableChangesFunction.getInstance())
                .ofType(MediaRecord.class)
                .doOnNext(InitObservablesRecordConsumer.getInstance());
        Observable.just(added, modified)
                .flatMap(ObservableFlattener.get())
                .buffer(1, TimeUnit.SECONDS)
                .filter(batch -> !((List) batch).isEmpty())
                .subscribe(ListObservableConsumer.create(this), error -> Logger.error((Throwable) error, "initObservables"));
    }

    public static Observable _lambda$initObservables$0(Observable records) {
        return records;
    }

    public void _lambda$initObservables$2(List records) {
        Logger.debug("%s: %s media records changed", id, records.size());
        cacheRecords((List<ManifestRecord>) records, false);
    }

    /**
     * Only changes of media records matter.
     */
    public static Boolean _lambda$initObservables$3(ChangeSet.RecordChanges changes) {
        return changes.record instanceof MediaRecord;
    }

    public static ManifestRecord _lambda$initObservables$4(ChangeSet.RecordChanges changes) {
        return changes.record;
    }

    public static void _lambda$initObservables$5(MediaRecord record) {
        Logger.verbose("media record added: %s", record.id());
    }

    public static void _lambda$initObservables$6(MediaRecord record) {
        Logger.verbose("media record changed: %s", record.id());
    }

    public static Boolean _lambda$recordModifiedObservable$7(ChangeSet.RecordChanges changes) {
        return validRecord(changes.record);
    }

    public static Boolean _lambda$folderWithName$10(String name, FolderRecord folder) {
        return folder.name() != null && folder.name().equalsIgnoreCase(name);
    }

    public static Boolean _lambda$nonUploadedFileCount$11(FileRecord file) {
        return !file.isUploaded();
    }

    /**
     * Whether the media record is the one with the given id.
     */
    public static Boolean _lambda$null$13(String recordKey, MediaRecord record) {
        return recordKey.equals(record.id());
    }

    public Observable<ManifestRecord> _lambda$null$1() {
        return records();
    }
}
