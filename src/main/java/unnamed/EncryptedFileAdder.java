/*
 * A deferred task that captures a manifest, a file record, its blob record and three File paths.
 * When call() runs, it passes them all, in that order, to the manifest's helper for adding an
 * encrypted file and returns that helper's result. Nothing is read or checked at construction, so
 * the records and files only need to be ready when call() runs.
 */
package unnamed;

import com.galtetor.core.manifests.storage.StorageManifest;
import rx.functions.Func0;

import java.io.File;

public final class EncryptedFileAdder implements Func0 {
    private final StorageManifest manifest;
    private final FileRecord file;
    private final MediaRecord blob;
    private final File inputFile;
    private final File outputFile;
    private final File tempFile;

    private EncryptedFileAdder(final StorageManifest manifest, final FileRecord file, final MediaRecord blob, final File inputFile, final File outputFile, final File tempFile) {
        this.manifest = manifest;
        this.file = file;
        this.blob = blob;
        this.inputFile = inputFile;
        this.outputFile = outputFile;
        this.tempFile = tempFile;
    }

    public static Func0 create(final StorageManifest manifest, final FileRecord file, final MediaRecord blob, final File inputFile, final File outputFile, final File tempFile) {
        return (Func0)new EncryptedFileAdder(manifest, file, blob, inputFile, outputFile, tempFile);
    }

    @Override
    public Object call() {
        return this.manifest._lambda$addEncryptedFile$16(this.file, this.blob, this.inputFile, this.outputFile, this.tempFile);
    }
}
