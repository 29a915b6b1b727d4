package unnamed;

import com.galtetor.app.service.ImportExportService;

/**
 * Forwards storage task stats to the service along with the notification builder. Any argument
 * that is not TaskStats throws ClassCastException.
 */
public final class ImportExportCallback implements SingleAction {
    private final ImportExportService service;
    private final Notifications.Builder callback;

    private ImportExportCallback(ImportExportService importExportService, Notifications.Builder importExportMode) {
        service = importExportService;
        callback = importExportMode;
    }

    public static SingleAction create(ImportExportService service, Notifications.Builder callback) {
        return new ImportExportCallback(service, callback);
    }

    @Override public void call(Object o) {
        service.handleStats(callback, (StorageTaskQueue.TaskStats) o);
    }
}
