/*
 * Wraps one call to ImportStorageFileTask.addToManifest as a Supplier so the manifest's
 * performUpdates can run it. The manifest, hash spec, orientation and dimensions are captured at
 * creation and passed through unchanged when call runs.
 */
package unnamed;

import com.galtetor.core.manifests.storage.StorageManifest;

final class ImportFileCallable implements Supplier {
    private final ImportStorageFileTask importer;
    private final FileHashSpec source;
    private final StorageManifest manifest;
    private final int orientation;
    private final int width;
    private final int height;

    private ImportFileCallable(ImportStorageFileTask importer,
                               StorageManifest manifest,
                               FileHashSpec source,
                               int orientation,
                               int width,
                               int height) {
        this.importer = importer;
        this.manifest = manifest;
        this.source = source;
        this.orientation = orientation;
        this.width = width;
        this.height = height;
    }

    /**
     * The only way to build an instance; the constructor is private.
     */
    public static Supplier create(ImportStorageFileTask importer,
                                  StorageManifest manifest,
                                  FileHashSpec source,
                                  int orientation,
                                  int width,
                                  int height) {
        return new ImportFileCallable(importer, manifest, source, orientation, width, height);
    }

    @Override
    public Object call() {
        // addToManifest reads the temp files the task created, so this has to run while importFile
        // is still inside its try block. The record is returned as Object and cast back by the
        // caller.
        return importer.addToManifest(manifest, source, orientation, width, height);
    }
}
