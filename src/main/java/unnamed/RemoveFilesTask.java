/*
 * Runnable that looks up each MediaItem's record in the manifest by id and removes the records
 * found, skipping ids that have no record; the raw collection is cast to MediaItem elements as it
 * is iterated.
 */
package unnamed;

import com.galtetor.core.manifests.storage.media.MediaManifest;

import java.util.Collection;

final class RemoveFilesTask implements Runnable {
    private final Collection files;
    private final MediaManifest manifest;

    private RemoveFilesTask(Collection files, MediaManifest manifest) {
        this.files = files;
        this.manifest = manifest;
    }

    public static Runnable create(Collection files, MediaManifest manifest) {
        return new RemoveFilesTask(files, manifest);
    }

    @Override
    public void run() {
        for (MediaItem item : (Collection<MediaItem>) files) {
            // The record is cast to FileRecord, so a record of any other type fails here.
            FileRecord record = (FileRecord) manifest.getRecord(item.getId());
            if (record != null) {
                manifest.removeFile(record);
            }
        }
    }
}
