/*
 * Bridges an RxJava Action1 to ImportExportService, so each emitted value updates the service's
 * progress notification through one builder.
 */
package unnamed;

import android.support.v4.app.NotificationCompat;

import com.galtetor.app.service.ImportExportService;

import rx.functions.Action1;

public final class ImportExportCallback implements Action1 {
    private final ImportExportService service;
    /**
     * The same builder is passed to the service on every call.
     */
    private final NotificationCompat.Builder callback;

    private ImportExportCallback(ImportExportService importExportService, NotificationCompat.Builder importExportMode) {
        service = importExportService;
        callback = importExportMode;
    }

    public static Action1 create(ImportExportService service, NotificationCompat.Builder callback) {
        return new ImportExportCallback(service, callback);
    }

    @Override public void call(Object o) {
        // Emitted values must be StorageTaskQueue.TaskStats; anything else throws
        // ClassCastException.
        service.updateProgress(callback, (StorageTaskQueue.TaskStats) o);
    }
}
