/*
 * Runs storage tasks one at a time on the thread that calls onTasksChanged, holding the queue's
 * monitor for the whole drain. Counts of pending tasks by kind are pushed through statsSubject
 * before the drain and after each task that runs without throwing. A finished import that has a
 * label or result path sends it through folderSubject. Per-kind TaskReporters add up image and
 * video counts and durations over one drain and send analytics when it ends. createStorageTask
 * rebuilds tasks from saved extras using the type name each subclass stores under KEY_TYPE.
 */
package unnamed;

import com.jakewharton.rxrelay.PublishRelay;
import rx.Observable;
import com.crashlytics.android.Crashlytics;
import com.galtetor.app.App;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class StorageTaskQueue extends TaskQueue<StorageTask> {
    /**
     * Static, so it counts the drains started by every queue in the process.
     */
    public static AtomicInteger startCount = new AtomicInteger(0);

    public static class TaskStats {
        public final int otherCount;
        public final int exportCount;
        public final int importCount;
        public String folderName;
        public TaskStats(int otherCount, int exportCount, int importCount, String folderName) {
            this.otherCount = otherCount;
            this.exportCount = exportCount;
            this.importCount = importCount;
            this.folderName = folderName;
        }
    }

    public StorageTaskQueue(File temp) {
        super(temp);
    }

    private final PublishRelay<String> folderSubject = PublishRelay.create();
    private final PublishRelay<TaskStats> statsSubject = PublishRelay.create();

    /**
     * A stream of the TaskStats snapshots from publishStats. PublishRelay keeps no past values, so
     * subscribers only see snapshots sent after they subscribe.
     */
    public Observable<TaskStats> restoreFromDisk() {
        return statsSubject.toSerialized().asObservable();
    }

    /**
     * A stream of source labels and result paths from finished imports, fed in onTasksChanged.
     */
    public Observable<String> loadTasksFromDisk() {
        return folderSubject.toSerialized().asObservable();
    }

    /**
     * Assigned by the poll loop and left null once the queue is empty, which lets the next
     * onTasksChanged start a new drain.
     */
    private StorageTask currentTask;

    /**
     * Gives the key under which a task's reporter is kept; it must stay in step with
     * createReporter for the same types.
     */
    private static String taskTypeName(StorageTask task) {
        if (task instanceof ImportStorageFileTask) {
            return ImportAnalytics.Type.WITHIN_APP.toString();
        } else if (task instanceof ExportFileTask) {
            return "export";
        } else if (task instanceof ImportUriTask) {
            return ImportAnalytics.Type.SYSTEM_SHARE.toString();
        } else if (task instanceof ImportPreManifestKsdFileTask) {
            return ImportAnalytics.Type.MIGRATION.toString();
        } else if (task instanceof ImportManifestItemTask) {
            return ImportAnalytics.Type.FROM_VAULT.toString();
        } else {
            throw new IllegalArgumentException("Bad task type! " + task.getClass().toString());
        }
    }

    /**
     * Exports get a SelectCountReporter and each import kind gets a TypedReporter with an empty
     * label.
     */
    private static TaskReporter createReporter(StorageTask task) {
        if (task instanceof ImportStorageFileTask) {
            return new TypedReporter(ImportAnalytics.Type.WITHIN_APP, "");
        } else if (task instanceof ExportFileTask) {
            return new SelectCountReporter();
        } else if (task instanceof ImportUriTask) {
            return new TypedReporter(ImportAnalytics.Type.SYSTEM_SHARE, "");
        } else if (task instanceof ImportPreManifestKsdFileTask) {
            return new TypedReporter(ImportAnalytics.Type.MIGRATION, "");
        } else if (task instanceof ImportManifestItemTask) {
            return new TypedReporter(ImportAnalytics.Type.FROM_VAULT, "");
        } else {
            throw new IllegalArgumentException("Bad task type! " + task.getClass().toString());
        }
    }

    @Override
    public void onTasksChanged() {
        synchronized (this) {
            // Does nothing if the queue is not started, a drain is in progress on this thread, or
            // there is nothing to run.
            if (!isStarted() || currentTask != null || size() == 0) {
                Logger.debug("Not starting: isStarted=%b, current=%s, size=%d",
                        isStarted(), currentTask, size());
                return;
            }

            Logger.info("Starting %s", this);
            startCount.incrementAndGet();
            // Keyed by taskTypeName and alive only for this drain, so each kind is reported once
            // per drain.
            HashMap<String, TaskReporter> reports = new HashMap<>();
            publishStats();

            while ((currentTask = poll()) != null) {
                long duration;
                String folderName = null;
                try {
                    long startTime = System.currentTimeMillis();
                    // A throw sends an export or import exception event, discards the task without
                    // retry, and continue skips the publishStats call for that task.
                    currentTask.executeWithCallbacks(null, null);
                    duration = System.currentTimeMillis() - startTime;
                } catch (Exception e) {
                    AnalyticsEvent event = currentTask instanceof ExportFileTask ?
                            AnalyticsEvents.sysExportException : AnalyticsEvents.sysImportException;
                    App.getAnalytics().track(event, "exception", e.getMessage());
                    Crashlytics.logException(e);
                    discard(currentTask);
                    continue;
                }

                // A failed task that may still retry is put back in the queue, so this same drain
                // can poll it again; no duration or count is added for that attempt.
                if (currentTask.getState() == TaskState.FAILED && currentTask.isRetryable()) {
                    enqueue(currentTask);
                } else {
                    Logger.debug("Completed task: %s", currentTask.getUuidString());
                    discard(currentTask);
                    if (currentTask instanceof ImportStorageFileTask) {
                        ImportStorageFileTask importTask = (ImportStorageFileTask) currentTask;
                        // Non-null only when ImportStorageFileTask could not delete its source.
                        folderName = importTask.getSourceLabel();
                    } else if (currentTask instanceof ImportUriTask) {
                        ImportUriTask uriTask = (ImportUriTask) currentTask;
                        folderName = uriTask.getResultPath();
                    }
                    if (folderName != null) {
                        folderSubject.call(folderName);
                    }
                    String typeName = taskTypeName(currentTask);
                    if (reports.get(typeName) == null) {
                        reports.put(typeName, createReporter(currentTask));
                    }

                    TaskReporter report = reports.get(typeName);
                    if (currentTask.getState() == TaskState.COMPLETE) {
                        // A task with no "is-video" attribute is counted as an image.
                        boolean isVideo = Boolean.parseBoolean((String) currentTask.getAttributes().get("is-video"));
                        if (isVideo) {
                            report.incrementVideoCount();
                        } else {
                            report.incrementImageCount();
                        }
                    }
                    // The duration is added for completed tasks and for final failures alike.
                    report.addDuration(duration);
                }
                publishStats();
            }

            for (String key : reports.keySet()) {
                // report skips any reporter whose image and video counts are both zero.
                reports.get(key).report();
            }
        }
    }

    /**
     * Counts the tasks still queued. Imports into known manifest ids count as other. folderName is
     * the vault name of the last other import counted.
     */
    private void publishStats() {
        int exportCount = 0, importCount = 0, otherCount = 0;
        String folderName = null;
        for (StorageTask task : getTasks()) {
            String manifestId = (String) task.getAttributes().get(StorageTask.KEY_MANIFEST_ID);
            if (task instanceof ExportFileTask) {
                exportCount++;
            } else if (task instanceof ImportStorageFileTask) {
                if (ManifestType.isKnownId(manifestId)) {
                    otherCount++;
                } else {
                    folderName = SharingPreferences.getVaultName(manifestId);
                    importCount++;
                }
            } else {
                otherCount++;
            }
        }
        statsSubject.call(new TaskStats(otherCount, exportCount, importCount, folderName));
    }

    /**
     * Returns null when KEY_TYPE is missing or names no known type, or when a constructor throws
     * IllegalArgumentException. The "ExportStorageFileTask" name builds an ExportFileTask.
     */
    protected StorageTask createStorageTask(Map<Long, Object> extras) {
        StorageTask task = null;
        if (extras.containsKey(StorageTask.KEY_TYPE)) {
            String type = (String) extras.get(StorageTask.KEY_TYPE);
            try {
                switch (type) {
                    case "ImportStorageFileTask":
                        task = new ImportStorageFileTask(extras);
                        break;
                    case "ExportStorageFileTask":
                        task = new ExportFileTask(extras);
                        break;
                    case "ImportUriTask":
                        task = new ImportUriTask(extras);
                        break;
                    case "ImportPreManifestKsdFileTask":
                        task = new ImportPreManifestKsdFileTask(extras);
                        break;
                    case "ImportManifestItemTask":
                        task = new ImportManifestItemTask(extras);
                        break;
                }
            } catch (IllegalArgumentException e) {
                Logger.error(e, "error creating task");
            }
        }
        return task;
    }

    @Override
    protected StorageTask createTask(Map<Long, Object> map) {
        return createStorageTask(map);
    }


    static class TypedReporter extends TaskReporter {
        private final ImportAnalytics.Type type;
        private final String label;

        public TypedReporter(ImportAnalytics.Type type, String label) {
            this.type = type;
            this.label = label;
        }

        /**
         * The total sent is images plus videos, and every reporter created here has an empty
         * label.
         */
        @Override protected void sendReport() {
            ImportAnalytics.reportImport(App.getAnalytics(), type, getImageCount() + getVideoCount(),
                    getImageCount(), getVideoCount(), getDuration(), label);
        }
    }
    static class SelectCountReporter extends TaskReporter {
        @Override protected void sendReport() {
            if (getVideoCount() + getImageCount() > 0) {
                App.getAnalytics().track(AnalyticsEvents.export,
                        "select count", getImageCount() + getVideoCount());
            }
        }
    }

    /**
     * Keeps per-kind totals for one drain. report only calls sendReport when at least one image or
     * video was counted.
     */
    static abstract class TaskReporter {
        private int imageCount = 0;
        private int videoCount = 0;
        private long totalMillis = 0;

        protected abstract void sendReport();

        public final void report() {
            if (getVideoCount() + getImageCount() <= 0) {
                return;
            }
            sendReport();
        }

        public void incrementImageCount() {
            imageCount++;
        }

        public void incrementVideoCount() {
            videoCount++;
        }

        public int getImageCount() {
            return imageCount;
        }

        public int getVideoCount() {
            return videoCount;
        }

        public void addDuration(long duration) {
            totalMillis += duration;
        }

        public long getDuration() {
            return totalMillis;
        }
    }
}
