/*
 * Removes a file record from a storage manifest together with every blob record it lists, skipping
 * blob ids the manifest can no longer resolve; ExportFileTask passes it to the manifest's
 * performUpdates after an export that deletes on completion.
 */
package unnamed;

import com.getkeepsafe.manifests.ManifestRecord;
import com.galtetor.core.manifests.storage.StorageManifest;

final class DeleteRecordRunnable implements Runnable {
    private final FileRecord record;
    private final StorageManifest manifest;

    private DeleteRecordRunnable(FileRecord record, StorageManifest manifest) {
        this.record = record;
        this.manifest = manifest;
    }

    public static Runnable create(FileRecord record, StorageManifest manifest) {
        return new DeleteRecordRunnable(record, manifest);
    }

    @Override
    public void run() {
        for (String blobRecordId : record.getBlobRecordIds()) {
            ManifestRecord blob = manifest.getRecord(blobRecordId);
            if (blob != null) {
                manifest.removeRecord(blob);
            }
        }

        // The parent record goes last, after its blob records have been removed.
        manifest.removeRecord(record);
    }
}
