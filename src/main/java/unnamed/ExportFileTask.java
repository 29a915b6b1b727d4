/*
 * Exports the original media of one file record from a storage manifest to shared storage,
 * optionally deletes that record and its blobs afterwards, and asks the media scanner to index the
 * exported file. The task's two settings are kept as strings in the attributes map of StorageTask,
 * so a task rebuilt from stored attributes runs the same way. execute reports success or failure
 * through recordResult and marks I/O failures as retryable but disk-space and other failures as
 * final.
 */
package unnamed;

import timber.log.Timber;
import android.media.MediaScannerConnection;

import com.galtetor.app.App;
import com.galtetor.core.io.FileIO;
import com.galtetor.core.manifests.storage.StorageManifest;
import com.galtetor.core.utilities.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class ExportFileTask extends StorageTask {
    private final String recordId;
    private final boolean deleteOnComplete;

    /**
     * Restores a task from persisted storage, reading back the two attribute strings the other
     * constructor writes.
     */
    public ExportFileTask(Map<Long, Object> storage) {
        super(storage);
        String storedRecordId = (String) getAttributes().get("record");
        String shouldDelete = (String) getAttributes().get("deleteOnComplete");

        this.recordId = storedRecordId;
        // A missing "deleteOnComplete" entry parses as false, so a restored task without it keeps
        // the record.
        this.deleteOnComplete = Boolean.parseBoolean(shouldDelete);
    }

    public ExportFileTask(String uuid, String recordId, boolean deleteOnComplete) {
        super(uuid);
        this.recordId = recordId;
        this.deleteOnComplete = deleteOnComplete;

        // Both values are stored as strings so the restoring constructor can read them back with a
        // String cast.
        getAttributes().put("record", recordId);
        getAttributes().put("deleteOnComplete", String.valueOf(deleteOnComplete));
    }

    public String getRecordId() {
        return recordId;
    }

    @Override
    protected String getTypeName() {
        return "ExportStorageFileTask";
    }

    @Override
    public void execute() {
        // This check sits outside the try, so a missing provider propagates to the caller instead
        // of being recorded as a result.
        if (manifestProvider == null) {
            throw new IllegalArgumentException("No manifest, cannot export file");
        }

        try {
            // Blocks the current thread until the manifest provider emits its manifest.
            StorageManifest manifest = (StorageManifest) manifestProvider.toBlocking().value();
            FileRecord record = (FileRecord) manifest.getRecord(recordId);

            // Thrown inside the try, so the generic catch below turns it into a non-retryable
            // failure; the same holds for the check on the original file.
            if (record == null) {
                throw new IllegalArgumentException("No record, cannot export file");
            }

            if (!record.viewableMedia().hasFile(MediaVariant.ORIGINAL)) {
                throw new IllegalArgumentException("Full res file not present, cannot export file");
            }

            record.viewableMedia().queueUpload();
            File file = FileUtils.exportMedia(record.viewableMedia());
            // Success is recorded before the optional delete and the media scan, so an exception
            // from either of those still reaches a catch below and records a failure as well.
            recordResult(true);

            if (deleteOnComplete) {
                //Delete the record and blobs associated
                Timber.d("Export successful, deleting record: %s", record);
                // The removal runs through the manifest's own update path, using
                // DeleteRecordRunnable to drop the blob records first and then the file record.
                manifest.performUpdates(10022, DeleteRecordRunnable.create(record, manifest));
            }

            String[] paths = new String[]{file.getAbsolutePath()};
            // Lets the system media scanner index the newly exported file so other apps can see
            // it.
            MediaScannerConnection.scanFile(App.getInstance(), paths, null, null);
        } catch (FileIO.ErrnoException e) {
            Timber.e(e, "FileIO Exception, ");
            setRetryable(true);
            recordResult(false);
        } catch (IOException e) {
            Timber.e(e, "IOException");
            setRetryable(true);
            recordResult(false);
        } catch (FileUtils.InsufficientDiskSpaceException e) {
            // Lack of disk space is marked non-retryable, unlike the two I/O failures above.
            Timber.e(e, "InsufficientDiskSpaceException");
            setRetryable(false);
            recordResult(false);
        } catch (Exception e) {
            Timber.e(e, "Failed to export item");
            setRetryable(false);
            recordResult(false);
        }
    }
}
