/*
 * Loads, builds and repairs the media storage manifest. forType opens a MsgPack store that has a
 * backup file, then builds a manifest in one of two ways: local-only with a null NetworkIO, or
 * with full sync credentials. After loading, performPostLoadActions runs the migrator and ensures
 * the MAIN and TRASH albums exist. It then merges folders that share a name, points file records
 * with a null or dangling folder at a valid album, and fills in byte sizes and pixel dimensions
 * read from each encrypted original file.
 */
package com.galtetor.core.manifests.storage.media;

import android.graphics.Rect;

import com.getkeepsafe.manifests.DiskIO;
import com.getkeepsafe.manifests.NetworkIO;
import com.getkeepsafe.manifests.RecordFactory;
import com.getkeepsafe.manifests.converters.MsgPackConverter;
import com.galtetor.app.App;
import com.galtetor.core.manifests.storage.StorageManifest;
import com.galtetor.core.utilities.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import lombok.SneakyThrows;
import unnamed.Logger;
import unnamed.AccountManifestManager;
import unnamed.SystemFolder;
import unnamed.AnalyticsEvents;
import unnamed.BackedManifestStore;
import unnamed.BitmapRotator;
import unnamed.Clock;
import unnamed.EncryptedFiles;
import unnamed.FileRecord;
import unnamed.DecryptingInputStream;
import unnamed.FolderRecord;
import unnamed.HttpConfig;
import unnamed.LocalAccount;
import unnamed.ManifestMigrator;
import unnamed.ManifestType;
import unnamed.MediaRecord;
import unnamed.MimeTypes;
import unnamed.MediaVariant;
import unnamed.NetworkStatusMonitor;
import unnamed.RequestSigner;
import unnamed.SettingsRecord;

public class MediaManifest extends StorageManifest {
    /**
     * Local-only constructor; forType calls it with a null NetworkIO for FAKE types and for
     * accounts without a user id.
     */
    public MediaManifest(File tempDirectory, String id, String accountId, NetworkIO network, DiskIO io) {
        super(tempDirectory, id, accountId, network, io);
    }

    /**
     * The last argument is passed on as the method reference settingsRecord::isSyncEnabled, not as
     * a boolean captured here.
     */
    public MediaManifest(File tempDirectory, DiskIO io, String filename, Clock clock,
                  String id, String partition, String userId, String synchronizationKey, RequestSigner signer,
                  HttpConfig config, NetworkStatusMonitor networkStatusMonitor, SettingsRecord settingsRecord) {
        super(tempDirectory, io, filename, clock, id, partition, userId, synchronizationKey, signer, config, networkStatusMonitor, settingsRecord::isSyncEnabled);
    }

    /**
     * Builds the manifest for a type. The directory is ensured before the backed store is created
     * so the manifest and backup files have a place to live. A FAKE type, or nobody signed in, gets
     * the constructor with a null NetworkIO; sync on or off is read at each sync (settingsRecord).
     */
    public static MediaManifest forType(ManifestType type) {
        File rootDir = type.manifestDirectory();
        FileUtils.ensureDirectory(rootDir);
        RecordFactory factory = RecordFactory.factoryForClass(StorageManifest.class);
        BackedManifestStore store = new BackedManifestStore(type.manifestFile(), type.backupManifestFile(), factory, MsgPackConverter.INSTANCE);
        LocalAccount localAccount = AccountManifestManager.getInstance().getAccountStore().getOrCreateLocalAccount();

        // This path leaves out the user id, auth token, signer, HTTP config and file name; only
        // the directory, type id, account id and store are passed.
        if (type == ManifestType.FAKE || localAccount.getUserId() == null) {
            // Has no network
            return new MediaManifest(rootDir, type.id, App.getAccountRecord().getAccountId(), null, store);
        }

        // For a type id of "media" the file name is "manifest_media.db". The account id fills the
        // partition slot and the auth token fills the synchronization key slot.
        return new MediaManifest(rootDir, store, "manifest_" + type.id + ".db",
                App.getClock(), type.id, App.getAccountRecord().getAccountId(),
                localAccount.getUserId(), localAccount.getAuthToken(),
                AccountManifestManager.getInstance().getSigner(), App.getHttpConfig(),
                App.getNetworkStatusMonitor(), AccountManifestManager.getInstance().getAccountStore().getOrCreateSettings());
    }

    /**
     * Runs addSpecialAlbumRecord inside performUpdates with code 10026 and returns the folder it
     * produces, whether existing or new.
     */
    public FolderRecord addSpecialAlbum(final SystemFolder category) {
        return performUpdates(10026, () -> addSpecialAlbumRecord(category));
    }

    /**
     * An existing folder whose id equals category.id only has its special type set again.
     * Otherwise a new folder is created with that id, and for MAIN or TRASH it may take over a
     * same-named folder.
     */
    public FolderRecord addSpecialAlbumRecord(final SystemFolder category) {
        FolderRecord specialAlbum = getRecord(category.id);

        if (specialAlbum != null) {
            specialAlbum.setSpecialType(category);
        } else {
            specialAlbum = createFolderRecord();
            specialAlbum.setId(category.id);

            FolderRecord orphan;
            // Only MAIN and TRASH look for a folder whose name matches the category key. The first
            // match found blocking is merged with the new album via mergeFolders, and its full
            // values are copied over.
            if ((category == SystemFolder.MAIN || category == SystemFolder.TRASH) && (orphan = records().ofType(FolderRecord.class).filter(folder -> matchesAlbumKey(category, folder)).toBlocking().firstOrDefault(null)) != null) {
                mergeFolders(orphan, specialAlbum, false);
                specialAlbum.setValues(orphan.getValues(false));
                // The id is set again after the copy so that the album keeps category.id and not
                // any id carried in the copied values.
                specialAlbum.setId(category.id);
            }

            // Name, special type and syncable are set after any copy, so they win over the adopted
            // folder's values.
            specialAlbum.setName(category.key);
            specialAlbum.setSpecialType(category);
            specialAlbum.setSyncable(true);
            addRecord(specialAlbum);
        }

        return specialAlbum;
    }

    /**
     * The match ignores letter case, so a name that differs from the key only in case still
     * matches.
     */
    public static Boolean matchesAlbumKey(SystemFolder category, FolderRecord folderRecord) {
        return folderRecord.name().equalsIgnoreCase(category.key);
    }

    @Override
    protected void performPostLoadActions() {
        // Order matters: migration runs first, then MAIN and TRASH exist before duplicate folders
        // are merged and before orphaned files are pointed at MAIN.id.
        super.performPostLoadActions();

        ManifestMigrator.migrate(this);

        addSpecialAlbum(SystemFolder.MAIN);
        addSpecialAlbum(SystemFolder.TRASH);

        mergeFoldersWithDuplicateNames();

        moveItemsWithoutFolderToMainAlbum();

        setMissingFileSizes();
    }

    /**
     * The file records are gathered into a list before the loop. There are three cases: a null
     * location moves the file to MAIN; a location that names no record and no special folder also
     * moves it to MAIN; a location that names a special folder with no record recreates that album
     * and leaves the file's location unchanged. Each case logs a warning and tracks an analytics
     * event.
     */
    private void moveItemsWithoutFolderToMainAlbum() {
        List<FileRecord> fileRecords = records().ofType(FileRecord.class).toList().toBlocking().single();
        for (FileRecord fileRecord : fileRecords) {
            if (fileRecord.location() == null) {
                Logger.warn("Record has null location, moving to main folder: %s", fileRecord);
                trackOrphanFile(null, SystemFolder.MAIN);
                fileRecord.setLocation(SystemFolder.MAIN.id);
            } else if (getRecord(fileRecord.location()) == null) {
                SystemFolder category = SystemFolder.fromId(fileRecord.location());
                if (category == null) {
                    Logger.warn("Record has invalid location, moving to main folder: %s", fileRecord);
                    trackOrphanFile(fileRecord.location(), SystemFolder.MAIN);
                    fileRecord.setLocation(SystemFolder.MAIN.id);
                } else {
                    Logger.warn("Record has missing special folder as location, creating album %s: %s", category, fileRecord);
                    trackOrphanFile(fileRecord.location(), category);
                    // The recreated album gets category.id as its id, so the file can keep its
                    // current location.
                    addSpecialAlbum(category);
                }
            }
        }
    }

    private void setMissingFileSizes() {
        // Records are filtered by needsFileSize and filled one by one. Errors that reach the
        // subscriber are only logged as a warning.
        records().ofType(MediaRecord.class)
            .filter(MediaManifest::needsFileSize)
            .subscribe(MediaManifest::fillMissingFileSize, e -> Logger.warn(e, "Couldn't set missing file sizes"));
    }

    public static Boolean needsFileSize(MediaRecord mediaRecord) {
        // The && binds tighter than ||. The check is true when size is zero or less, or, for
        // images only, when width times height is zero or less; an image of 0 by 480 gives 0 and
        // qualifies.
        return mediaRecord.size() <= 0 || MimeTypes.isImage(mediaRecord.mimetype()) && mediaRecord.widthInPixels() * mediaRecord.heightInPixels() <= 0;
    }

    @SneakyThrows
    public static void fillMissingFileSize(MediaRecord record) {
        File file = record.mipmap().file(MediaVariant.ORIGINAL);
        // A missing or zero-length original is left alone, so the record still fails needsFileSize
        // on the next load.
        if (file.exists() && file.length() != 0) {
            if (record.size() <= 0) {
                // The stored size is the length after decryption, not the length of the encrypted
                // file on disk.
                record.setSize(DecryptingInputStream.decryptedLength(file));
            }

            // Videos are skipped; dimensions are decoded only where one is missing
            if (!MimeTypes.isVideo(record.mimetype())
                && (record.widthInPixels() <= 0 || record.heightInPixels() <= 0)) {
                // Try-with-resources closes the decrypting stream. An IOException only skips the
                // dimensions; a size set above is kept.
                try (InputStream inputStream = EncryptedFiles.openEncryptedInput(file)) {
                    Rect bounds = BitmapRotator.decodeBounds(inputStream);
                    record.setWidthInPixels(bounds.width());
                    record.setHeightInPixels(bounds.height());
                } catch (IOException e) {
                    Logger.warn(e, "Couldn't decode dimensions");
                }
            }
        }
    }

    /**
     * The original location is null when the record had none; the new location is the target
     * SystemFolder.
     */
    private static void trackOrphanFile(Object originalLocation, Object newLocation) {
        App.getAnalytics().track(AnalyticsEvents.sysOrphanFileRecovery, "original location", originalLocation, "new location", newLocation);
    }
}
