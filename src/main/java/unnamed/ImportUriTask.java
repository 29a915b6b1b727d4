/*
 * Storage task that imports one URI into a folder. The URI and folder id are stored as string
 * attributes, so the task can be rebuilt from its attribute map. execute first checks its inputs,
 * then picks the first importer in a fixed list whose canImport accepts the URI and turns the URI
 * into a local file. It then runs an ImportStorageFileTask inline and takes that task's label,
 * retryability and completion as its own result.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

import com.galtetor.app.App;
import com.galtetor.app.importexport.model.uri.UriImporter;
import com.galtetor.core.manifests.storage.StorageManifest;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ImportUriTask extends StorageTask {
    /**
     * Order decides which importer wins: the first that accepts a URI is used. The media store
     * importer, which unwraps wrapped photo URIs, is tried before the photo-provider importer, and
     * the other two only after both.
     */
    private static final List<UriImporter> IMPORTERS = Arrays.asList(
            new MediaStoreUriImporter(),
            new GooglePhotosUriImporter(),
            new ContentUriImporter(),
            new FileUriImporter()
    );

    private final String folderId;
    private final Uri uri;
    private String resultPath;

    public ImportUriTask(Map<Long, Object> attributes) {
        super(attributes);
        // These keys must match the ones the other constructor writes.
        folderId = (String) getAttributes().get("folder-id");
        uri = Uri.parse((String) getAttributes().get("uri"));
    }

    public ImportUriTask(String manifestId, String folderId, Uri uri) {
        super(manifestId);
        this.folderId = Checks.checkNotNull(folderId);
        this.uri = Checks.checkNotNull(uri);
        // Storing string attributes is what lets the attribute-map constructor restore this task
        // later.
        getAttributes().put("folder-id", folderId);
        getAttributes().put("uri", uri.toString());
    }

    @Override
    protected String getTypeName() {
        return "ImportUriTask";
    }

    @Override
    public void execute() {
        // manifestProvider is inherited. Every early exit below goes through fail(), which also
        // makes the task non-retryable.
        if (manifestProvider == null) {
            Logger.error("No manifest, cannot import uri");
            fail();
            return;
        }

        if (folderId == null) {
            Logger.error("No folder, cannot import uri");
            fail();
            return;
        }

        if (uri == null) {
            Logger.error("No uri to import");
            fail();
            return;
        }

        String scheme = uri.getScheme();
        AnalyticsHub analytics = App.getAnalytics();
        // A URI without a scheme is tracked as an invalid-uri import exception and failed
        // permanently.
        if (scheme == null) {
            analytics.track(AnalyticsEvents.sysShareImportException, "reason", "invalid uri", "uri", uri.toString());
            fail();
            return;
        }

        analytics.track(AnalyticsEvents.shareImport, "authority", uri.getAuthority());

        ContentResolver contentResolver = App.getInstance().getContentResolver();
        for (UriImporter importer : IMPORTERS) {

            if (importer.canImport(uri)) {
                Logger.debug("Found uri importer for %s", uri.toString());
                try {
                    File file = importer.importFile(uri, contentResolver);

                    // Chain import storage file task
                    StorageManifest manifest = (StorageManifest) manifestProvider.toBlocking().value();
                    ImportStorageFileTask importStorageFileTask = new ImportStorageFileTask(manifest.manifestId(),
                            folderId, file, true, uri);
                    // The chained task runs inline, so its state and label are final when read
                    // below.
                    importStorageFileTask.execute();

                    resultPath = importStorageFileTask.getSourceLabel();
                    setRetryable(importStorageFileTask.isRetryable());
                    recordResult(importStorageFileTask.getState() == TaskState.COMPLETE);
                } catch (UriImporter.ImportNotPossibleException e) {
                    Logger.error(e, "Importer could not import");
                    // ImportNotPossibleException is permanent, so fail() also clears retryability.
                    // The IOException branch only records failure and leaves retryability as it
                    // was.
                    fail();
                } catch (IOException e) {
                    Logger.warn(e, "Importer failed! ");
                    recordResult(false);
                }
                // Only the first matching importer is tried. A failure does not fall through to
                // later importers.
                return;
            }
        }
        // Reached only when no importer accepts the URI.
        analytics.track(AnalyticsEvents.sysShareImportException, "reason", "no importers for " + uri.getAuthority());
        Logger.debug("No uri importers found for %s", uri.toString());
        fail();
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Marks the task failed and non-retryable.
     */
    private void fail() {
        setRetryable(false);
        recordResult(false);
    }

    public String getResultPath() {
        return resultPath;
    }
}
