/*
 * Sync client that gates syncing on a supplied flag and on network status, and tidies the storage
 * manifest before incoming changes are cached. The constructor subscribes to the network monitor.
 * Its updates flip the enabled state, and a change from disallowed to allowed starts a sync with
 * an empty change set. When changes are ready, it moves the contents of deleted folders into
 * recreated folders, merges folders with duplicate names, and then caches the added and modified
 * records.
 */
package unnamed;

import com.getkeepsafe.manifests.ChangeSet;
import com.getkeepsafe.manifests.Manifest;
import com.getkeepsafe.manifests.ManifestRecord;
import com.getkeepsafe.manifests.converters.Converter;
import com.galtetor.core.manifests.storage.StorageManifest;
import rx.Observable;

import java.util.List;

public class NetworkAwareSyncManifest extends ManifestSyncClient {
  /**
   * Read on every sync call, so a change to the setting takes effect without recreating the
   * client.
   */
  private final Supplier<Boolean> syncEnabled;

  /**
   * The last status seen; it is null until the first update, which is then treated as no
   * transition.
   */
  private NetworkStatusMonitor.Status currentNetworkStatus;

  public NetworkAwareSyncManifest(Manifest manifest,
      SyncEventStore store,
      Clock clock,
      String manifestId,
      String userId,
      String endpoint,
      RequestSigner requestSigner,
      Converter changeSetConverter,
      HttpConfig httpConfig,
      NetworkStatusMonitor netStatus,
      Supplier<Boolean> syncEnabled) {
    super(manifest, store, clock, manifestId, userId, endpoint,
        requestSigner, changeSetConverter, httpConfig);

    netStatus.observable().subscribe(NetworkStatusListener.of(this));
    this.syncEnabled = syncEnabled;
  }

  @Override
  public void sync(ChangeSet changes, boolean sync) {
    // When the supplier gives false, the call returns and these changes are not passed on.
    if (syncEnabled.call()) {
      super.sync(changes, sync);
    }
  }

  @Override
  protected void onChangesReady(ChangeSet changeSet) {
    // This assumes the wrapped manifest is a StorageManifest; any other type fails this cast.
    StorageManifest sm = (StorageManifest) manifest;
    // Orphaned files are rehomed first, so the duplicate-name merge runs after any recreated
    // folders exist.
    moveDeletedFolderContents(sm, changeSet);
    sm.mergeFoldersWithDuplicateNames();
    enqueueChangeSet(changeSet);
  }

  void onNetworkStatusChanged(NetworkStatusMonitor.Status status) {
    // On the first update the current and new status are the same, so the check below starts no
    // sync; e.g. a first status of allowed gives no sync, but disallowed followed by allowed does.
    if (currentNetworkStatus == null) {
      currentNetworkStatus = status;
    }
    setEnabled(status.isAllowed());
    Logger.d("Network status changed, enabled: %s, %s", enabled.get(), status);
    // Only a change from disallowed to allowed triggers a sync; allowed to allowed, or any change
    // to disallowed, does not.
    if (!currentNetworkStatus.isAllowed() && status.isAllowed()) {
      // This goes through this class's own sync, so the syncEnabled gate still applies.
      sync(new ChangeSet(), true);
    }
    currentNetworkStatus = status;
  }

  private void moveDeletedFolderContents(StorageManifest sm, ChangeSet changeSet) {
    for (ManifestRecord deletedRecord : changeSet.deletions()) {
      if (!(deletedRecord instanceof FolderRecord)) {
        continue;
      }

      FolderRecord deletedFolder = (FolderRecord) deletedRecord;

      FolderRecord copiedFolder = null;
      // The search includes invalid records so that no file left in the deleted folder is missed;
      // toBlocking().single() waits for the whole list on the calling thread.
      List<FileRecord> foldersToMove = (List<FileRecord>) sm.recordsIncludingInvalid().ofType(FileRecord.class)
          .filter(FolderRecordPredicate.of(deletedFolder))
          .toList().toBlocking().single();

      for (FileRecord file : foldersToMove) {
        // The replacement folder is created lazily, once per deleted folder and only if that
        // folder holds at least one file, so an empty deleted folder is not recreated.
        if (copiedFolder == null) {
          copiedFolder = sm.createFolderRecord(
              deletedFolder.name(),
              deletedFolder.createdTime(),
              deletedFolder.modifiedTime(),
              deletedFolder.order(),
              deletedFolder.cover(),
              deletedFolder.password(),
              deletedFolder.syncContents(),
              deletedFolder.specialType());
        }

        // Each file keeps its own order value in the new folder.
        sm.moveFile(file, copiedFolder, file.order());
      }
    }
  }

  private void enqueueChangeSet(ChangeSet changes) {
    // Additions are cached with true and modifications with false; the modifications are first
    // unwrapped from RecordChanges to their records.
    StorageManifest.cacheRecords(changes.additions(), true);
    StorageManifest.cacheRecords((List<ManifestRecord>) Observable.from(changes.modifications()).map(RecordChangesGetter.getInstance()).toList().toBlocking().single(), false);
  }
}
