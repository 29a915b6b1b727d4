/*
 * Moves an already encrypted ksd file from the older folder layout into a storage manifest without
 * encrypting it again. Folder and path are written into the task attributes so the extras
 * constructor can rebuild the task after a restore. execute calls migrate. A failed precondition
 * throws IOException, which execute turns into a non-retryable failure. Any exception while adding
 * to the manifest is caught inside migrate, marked retryable and yields null.
 */
package unnamed;

import com.galtetor.core.manifests.storage.StorageManifest;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class ImportPreManifestKsdFileTask extends StorageTask {
    private final String folder;
    private final File sourceFile;

    public ImportPreManifestKsdFileTask(String manifestId, String folder, File sourceFile) {
        super(manifestId);
        this.folder = folder;
        this.sourceFile = sourceFile;

        // These keys must match the ones read back by the extras constructor.
        getAttributes().put("folder", folder);
        getAttributes().put("path", sourceFile.getAbsolutePath());
    }

    public ImportPreManifestKsdFileTask(Map<Long, Object> extras) {
        super(extras);
        String folder = (String) getAttributes().get("folder");
        String path = (String) getAttributes().get("path");

        this.folder = folder;
        this.sourceFile = new File(path);
    }

    @Override
    public void execute() {
        try {
            migrate();
        } catch (IOException e) {
            setRetryable(false);
            recordResult(false);
        }
    }

    public MediaRecord migrate() throws IOException {
        final StorageManifest manifest;
        if (manifestProvider == null) {
            Logger.warn("No manifest, cannot import file");
            throw new IOException("No manifest found");
        } else if (folder == null) {
            Logger.warn("No folder, cannot import file");
            throw new IOException("Folder not found");
        } else if (sourceFile == null || !sourceFile.isFile()) {
            Logger.warn("Non-existent file, cannot import (file=%s)", sourceFile);
            throw new IOException("File not found, or file did not exist, or file was a directory");
        } else if (!StorageFiles.isKsdFile(sourceFile.getName())) {
            Logger.warn("File is not a ksd file (file=%s)", sourceFile);
            throw new IOException("File was incorrect type for this task");
        }

        // The base name, not the ksd file name, is used both to pick the MIME type and as the
        // record's name.
        String name = StorageFiles.getBaseName(sourceFile);

        try {
            String mimeType = MimeTypes.fromFileName(name);
            File thumbnailFile = null;
            File previewFile = null;

            // Older videos kept their thumbnails in a ".thumbs" folder next to the file
            if (MimeTypes.isVideo(mimeType)) {
                // The thumbnail has the same file name as the source, and the preview adds
                // ".full". Each is dropped to null unless it is a regular file, so
                // addEncryptedFile gets null for any missing variant.
                File thumbDir = new File(sourceFile.getParent(), ".thumbs");
                if (thumbDir.isDirectory()) {
                    thumbnailFile = new File(thumbDir, sourceFile.getName());
                    if (!thumbnailFile.isFile()) thumbnailFile = null;
                    previewFile = new File(thumbDir, sourceFile.getName() + ".full");
                    if (!previewFile.isFile()) previewFile = null;
                }
            }

            FileHashSpec pair = FileHashSpec.fromEncryptedFile(sourceFile);

            // Blocks the calling thread until the manifest Single emits.
            manifest = (StorageManifest) manifestProvider.toBlocking().value();
            MediaRecord rec = manifest.addEncryptedFile(folder, name, sourceFile, previewFile,
                    thumbnailFile, pair.hash);
            Logger.debug("Migration successful: manifest=%s folder=%s record=%s",
                    manifest.manifestId(), folder, rec.id());
            recordResult(true);
            return rec;
        } catch (Exception e) {
            Logger.error(e, "Failed to migrate a pre-manifest file record");
            // Unlike the precondition failures, these may be retried, up to the limit in
            // StorageTask.isRetryable.
            setRetryable(true);
            recordResult(false);
            return null;
        }
    }

    @Override
    protected String getTypeName() {
        // Must match the case label in StorageTaskQueue.createStorageTask, or a saved task cannot
        // be rebuilt.
        return "ImportPreManifestKsdFileTask";
    }
}
