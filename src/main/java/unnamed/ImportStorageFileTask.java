/*
 * Imports a plain file into a storage manifest. It detects the MIME type and reads the EXIF
 * orientation for images. It encrypts a copy into the cache, measures width and height (first PDF
 * page, video metadata or bitmap bounds) and renders a thumbnail and a preview. It then has the
 * manifest add the record through ImportFileCallable and addToManifest inside performUpdates. The
 * temp files sit in instance fields shared by importFile and addToManifest and are deleted in
 * importFile's finally. After success the source file, and the content URI if one is given, may be
 * deleted; a failed delete sets a source label that the queue reads.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.galtetor.app.App;
import com.galtetor.core.manifests.storage.StorageManifest;
import com.galtetor.core.utilities.FileUtils;
import com.radaee.util.PDFFileStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

public class ImportStorageFileTask extends StorageTask {
    public final String folder;
    private final File sourceFile;
    private final boolean deleteOnImport;
    /**
     * Not persisted; both constructors fetch it again from the app.
     */
    private final ContentResolver contentResolver;
    private final Uri contentUri;
    /**
     * Set at most once, and only when deleting the source or the content URI fails; it stays null
     * otherwise.
     */
    private String sourceLabel;
    /**
     * These three temp files are set by importFile and read by addToManifest.
     */
    private File copyFile;
    private File previewFile;
    private File thumbnailFile;

    public ImportStorageFileTask(String manifestId, String folder, File sourceFile,
                                 boolean deleteOnImport) {
        this(manifestId, folder, sourceFile, deleteOnImport, null);
    }

    /**
     * The attributes written here mirror the ones the extras constructor reads. deleteOnImport is
     * stored as the string "true" or "false", and contentUri only when it is non-null.
     */
    public ImportStorageFileTask(String manifestId, String folder, File sourceFile, boolean deleteOnImport, Uri contentUri) {
        super(manifestId);
        this.folder = folder;
        this.sourceFile = sourceFile;
        this.deleteOnImport = deleteOnImport;
        this.contentUri = contentUri;
        contentResolver = App.getInstance().getContentResolver();

        getAttributes().put("folder", folder);
        getAttributes().put("path", sourceFile.getAbsolutePath());
        getAttributes().put("deleteOnImport", String.valueOf(deleteOnImport));
        if (contentUri != null) {
            getAttributes().put("contentUri", contentUri.toString());
        }
    }

    public ImportStorageFileTask(Map<Long, Object> extras) {
        super(extras);
        String folder = (String) getAttributes().get("folder");
        String path = (String) getAttributes().get("path");
        String deleteOnImportStr = (String) getAttributes().get("deleteOnImport");
        String contentUriStr = (String) getAttributes().get("contentUri");

        this.folder = folder;
        this.sourceFile = new File(path);
        // parseBoolean gives false for a missing key or any value other than "true", ignoring
        // case.
        this.deleteOnImport = Boolean.parseBoolean(deleteOnImportStr);
        this.contentUri = contentUriStr == null ? null : Uri.parse(contentUriStr);
        contentResolver = App.getInstance().getContentResolver();
    }

    public Uri getContentUri() {
        return contentUri;
    }

    @Override
    public void execute() {
        try {
            importFile();
        } catch (IOException e) {
            // Reached only by the precondition checks and the early I/O steps, which are not
            // retried.
            setRetryable(false);
            recordResult(false);
        }
    }

    public MediaRecord importFile() throws IOException {
        StorageManifest manifest;
        if (manifestProvider == null) {
            Logger.warn("No manifest, cannot import file");
            throw new IOException("No manifest found");
        } else if (folder == null) {
            Logger.warn("No folder, cannot import file");
            throw new IOException("Folder not found");
        } else if (sourceFile == null || !sourceFile.isFile()) {
            Logger.warn("Non-existent file, cannot import (file=%s)", sourceFile);
            throw new IOException("File not found, or file did not exist, or file was a directory");
        }

        FileHashSpec fileSpec = FileHashSpec.fromFile(sourceFile);
        String mimeType = MimeTypes.fromFileName(sourceFile.getAbsolutePath());
        if (mimeType.equals("*/*")) {
            try (FileInputStream is = new FileInputStream(sourceFile)) {
                mimeType = FileTypeDetector.detectMimeType(is);
            }
        }
        boolean isPdf = MimeTypes.isPdf(mimeType);
        boolean isVideo = MimeTypes.isVideo(mimeType);
        int orientation = 0;
        if (MimeTypes.isImage(mimeType)) {
            ExifInterface exif = new ExifInterface(sourceFile.getAbsolutePath());
            // Images without an orientation tag get 0.
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        }

        File cacheDir = App.getInstance().getCacheDir();
        try {
            // Created inside the try so that the finally removes any of them if a later step
            // throws.
            copyFile = File.createTempFile("ks-tmp-", ".tmp", cacheDir);
            previewFile = File.createTempFile("ks-tmp-", ".tmp", cacheDir);
            thumbnailFile = File.createTempFile("ks-tmp-", ".tmp", cacheDir);

            // The manifest stores this encrypted copy; the source file itself is only read.
            FileUtils.encryptFile(sourceFile, copyFile);

            int widthInPixels;
            int heightInPixels;
            if (isPdf) {
                PDFFileStream pdf = new PDFFileStream();
                try {
                    pdf.open(sourceFile.getAbsolutePath());
                    // PdfRectFunction turns the opened document into its first page's size, and
                    // first() blocks until it arrives.
                    Rect rect = (Rect) PdfHelper.open(pdf)
                            .map(PdfRectFunction.get())
                            .toBlocking().first();
                    widthInPixels = rect.width();
                    heightInPixels = rect.height();
                } finally {
                    pdf.close();
                }
            } else if (isVideo) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(sourceFile.getAbsolutePath());
                    // The metadata values are parsed as decimal integers.
                    widthInPixels = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    heightInPixels = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                } finally {
                    retriever.release();
                }
            } else {
                try (FileInputStream is = new FileInputStream(sourceFile)) {
                    Rect bounds = BitmapRotator.decodeBounds(is);
                    widthInPixels = bounds.width();
                    heightInPixels = bounds.height();
                }
            }

            Logger.info("Decoded dimensions %d x %d, pdf? %s video? %s", widthInPixels, heightInPixels,
                    isPdf, isVideo);
            // Both variants are rendered from the unencrypted source using the dimensions measured
            // above.
            ThumbnailGenerator.generateThumbnail(sourceFile, thumbnailFile, widthInPixels, heightInPixels,
                    MediaVariant.THUMBNAIL, mimeType);
            ThumbnailGenerator.generateThumbnail(sourceFile, previewFile, widthInPixels, heightInPixels,
                    MediaVariant.PREVIEW, mimeType);

            final MediaRecord record;
            try {
                manifest = (StorageManifest) manifestProvider.toBlocking().value();
                // performUpdates runs the supplier, which calls addToManifest, and its result is
                // the new record.
                record = (MediaRecord) manifest.performUpdates(10021,
                        ImportFileCallable.create(this, manifest, fileSpec, orientation, widthInPixels, heightInPixels));

                Logger.debug("Import successful: manifest=%s folder=%s record=%s",
                        manifest.manifestId(), folder, record.id());
                // The import is counted as successful before any deletion is tried.
                recordResult(true);

                if (deleteOnImport) {
                    Logger.verbose("Import successful, deleting source file %s", sourceFile);
                    // If the source cannot be deleted, analytics records its parent directory and
                    // a source label is resolved for the queue.
                    if (!sourceFile.delete()) {
                        App.getAnalytics().track(AnalyticsEvents.sysImportCouldntDeleteSource, "path",
                                sourceFile.getParentFile().getAbsolutePath());
                        resolveSourceLabel(contentUri);
                    }

                    if (contentUri != null) {
                        try {
                            // A provider delete that throws only sets the source label; the import
                            // still counts as done.
                            contentResolver.delete(contentUri, null, null);
                            contentResolver.notifyChange(contentUri, null);
                        } catch (Exception e) {
                            resolveSourceLabel(contentUri);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(e, "Failed to import image");
                // Any failure in the manifest step is retryable.
                setRetryable(true);
                recordResult(false);
                return null;
            }
            return record;
        } finally {
            // Runs on every exit, including the return of null, after the manifest has finished
            // with the files.
            deleteQuietly(copyFile);
            deleteQuietly(previewFile);
            deleteQuietly(thumbnailFile);
        }
    }

    /**
     * Called only through ImportFileCallable inside importFile, since it uses the temp-file fields
     * set there.
     */
    MediaRecord addToManifest(StorageManifest storageManifest,
                              FileHashSpec fileSpec,
                              int orientation,
                              int widthInPixels,
                              int heightInPixels) {
        try {
            MediaRecord rec = storageManifest.addEncryptedFile(folder, sourceFile.getName(),
                    copyFile, previewFile, thumbnailFile, fileSpec.hash);
            rec.setExifOrientation(orientation);
            rec.setWidthInPixels(widthInPixels);
            rec.setHeightInPixels(heightInPixels);
            // Stored in seconds, not milliseconds.
            rec.setSpaceSaverDownloadTime(System.currentTimeMillis() / 1000);
            return rec;
        } catch (IOException e) {
            // Wrapped because ImportFileCallable.call declares no checked exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * Computed once per task. "ks-sdcard" is used when there is no content URI or no provider
     * resolves for its authority; otherwise the label is the provider app's name.
     */
    private void resolveSourceLabel(Uri contentUri) {
        if (sourceLabel != null) {
            return;
        } else if (contentUri == null) {
            sourceLabel = "ks-sdcard";
            return;
        }
        PackageManager pm = App.getInstance().getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(contentUri.getAuthority(), 0);
        if (info != null) {
            sourceLabel = info.applicationInfo.loadLabel(pm).toString();
        } else {
            sourceLabel = "ks-sdcard";
        }
    }

    private static void deleteQuietly(File file) {
        if (file != null) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    @Override
    protected String getTypeName() {
        return "ImportStorageFileTask";
    }

    public String getSourceLabel() {
        return sourceLabel;
    }
}
