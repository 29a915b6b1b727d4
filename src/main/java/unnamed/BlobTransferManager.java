/*
 * Queues blob transfers, runs at most three at once and hands callers a per-key progress subject.
 * enqueue stores the task in a priority queue and returns that subject. startNext moves the head
 * task into runningTasks and pipes its progress into the subject. Completion, error and
 * cancellation all end in removeTask, which clears the key and publishes new Status counts.
 * Network changes cancel work when transfers are disallowed and restart the queue once they are
 * allowed again. The queue, maps and id sets are only changed inside synchronized methods.
 */
package unnamed;

import com.jakewharton.rxrelay.BehaviorRelay;
import rx.Observable;
import rx.subjects.PublishSubject;
import com.galtetor.app.App;
import com.galtetor.core.api.NoInternetConnectionException;
import com.galtetor.core.manifests.io.ChunkedBlobUpload;
import com.galtetor.core.manifests.io.OverQuotaException;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.CancellationException;

public class BlobTransferManager {
    /**
     * An error emitted on a key's subject cuts off that task's progress stream through takeUntil
     * in startNext.
     */
    private final Map<TaskKey, PublishSubject<Void>> runningTasks;
    /**
     * One subject per key, from enqueue until removeTask; enqueuing the same key again returns
     * this existing subject instead of queuing a second task.
     */
    private final Map<TaskKey, PublishSubject<Float>> progressSubjects;
    private final PriorityQueue<BlobTask> pendingQueue;
    private final BehaviorRelay<Status> statusSubject;
    /**
     * Ids are manifestId-recordId strings, so several resolutions of one record count as one
     * entry.
     */
    private final Set<String> uploadingIds;
    private final Set<String> downloadingIds;
    /**
     * Counts distinct ids added since the set last emptied and is reset to zero only then. For
     * example, after enqueuing A and B the total is 2 with 2 remaining, and after A finishes it is
     * 2 with 1 remaining.
     */
    private int uploadCount;
    private int downloadCount;
    private final RequestSigner authToken;
    private final String userAuth;
    private final File cacheDir;
    private final UploadCountTracker quotaChecker;
    /**
     * Latest network status; enqueue and startNext refuse to start work while it is not allowed.
     */
    private NetworkStatusMonitor.Status networkState;

    /**
     * Snapshot pushed to getStatus; totals cover work since that direction's id set last emptied.
     */
    public static class Status {
        public final int totalDownloads;
        public final int remainingDownloads;
        public final int totalUploads;
        public final int remainingUploads;

        public Status(int totalDownloads, int remainingDownloads, int totalUploads, int remainingUploads) {
            this.totalDownloads = totalDownloads;
            this.remainingDownloads = remainingDownloads;
            this.totalUploads = totalUploads;
            this.remainingUploads = remainingUploads;
        }

        @Override
        public String toString() {
            return String.format("<Status totalDownloads=%s, remainingDownloads=%s, totalUploads=%s, remainingUploads=%s>", totalDownloads, remainingDownloads, totalUploads, remainingUploads);
        }
    }

    public BlobTransferManager(UploadCountTracker quotaChecker) {
        // Pulls the signer, the local account's auth token, the cache directory and the network
        // monitor from application singletons.
        this(AccountManifestManager.getInstance().getSigner(), AccountManifestManager.getInstance().getAccountStore().getOrCreateLocalAccount().getAuthToken(), App.getInstance().getCacheDir(), App.getNetworkStatusMonitor(), quotaChecker);
    }

    public BlobTransferManager(RequestSigner authToken, String userAuth, File cacheDir, NetworkStatusMonitor networkMonitor, UploadCountTracker quotaChecker) {
        this.runningTasks = new HashMap(3);
        this.progressSubjects = new HashMap();
        // Uploads run before downloads, originals before other resolutions
        this.pendingQueue = new PriorityQueue<>(11, (first, second) ->
                ComparisonResult.start()
                        .compareTrueFirst(first.isUpload(), second.isUpload())
                        .compareTrueFirst(first.getResolution() == MediaVariant.ORIGINAL, second.getResolution() == MediaVariant.ORIGINAL)
                        .toInt());
        this.statusSubject = BehaviorRelay.create();
        this.uploadingIds = new HashSet();
        this.downloadingIds = new HashSet();
        this.uploadCount = 0;
        this.downloadCount = 0;
        this.authToken = authToken;
        this.userAuth = userAuth;
        this.cacheDir = cacheDir;
        this.quotaChecker = quotaChecker;
        // Seeds the BehaviorRelay, so a new getStatus subscriber immediately receives the zero
        // status.
        this.statusSubject.call(new Status(0, 0, 0, 0));
        this.networkState = networkMonitor.latestStatus();
        networkMonitor.observable().subscribe(status -> onNetworkChanged(status));
    }

    private void onNetworkChanged(NetworkStatusMonitor.Status newValue) {
        NetworkStatusMonitor.Status oldValue = this.networkState;
        this.networkState = newValue;
        // cancelDownloads matches non-upload keys and cancelAll passes true, which matches uploads
        // only, so together the two calls cancel every direction.
        if (!this.networkState.isAllowed()) {
            cancelDownloads();
            cancelAll();
        } else if (!oldValue.isAllowed() && this.networkState.isAllowed()) {
            startNext();
        }
    }

    public synchronized Observable<Float> upload(Uploadable item, MediaVariant resolution) {
        // Missing credentials come back as an error Observable, not a thrown exception. createTask
        // only builds download tasks, so the work queued here is a download.
        return (this.authToken == null || this.userAuth == null) ? Observable.error(new IllegalStateException("No auth token")) : enqueue(createTask(item, resolution));
    }

    public synchronized Observable<Float> uploadChunked(Uploadable item) {
        // Differs from uploadResumable only in the boolean passed to ChunkedBlobUpload.
        return (this.authToken == null || this.userAuth == null) ? Observable.error(new IllegalStateException("No auth token")) : enqueue(new ChunkedBlobUpload(item, false, authToken, userAuth));
    }

    public synchronized Observable<Float> uploadResumable(Uploadable item) {
        return (this.authToken == null || this.userAuth == null) ? Observable.error(new IllegalStateException("No auth token")) : enqueue(new ChunkedBlobUpload(item, true, this.authToken, this.userAuth));
    }

    public Observable<Status> getStatus() {
        // onBackpressureLatest lets a slow consumer skip intermediate statuses and still see the
        // newest.
        return this.statusSubject.asObservable().onBackpressureLatest();
    }

    public synchronized void cancelAll() {
        cancelMatching(null, true);
    }

    public synchronized void cancelDownloads() {
        cancelMatching(null, false);
    }

    /**
     * With a non-null id, keys match by id whatever their direction; with a null id they match by
     * direction. Pending tasks are dropped from the queue and their caller subject is errored,
     * while running tasks have their stop subject errored.
     */
    private synchronized void cancelMatching(String id, boolean isUpload) {
        Iterator<BlobTask> iter = this.pendingQueue.iterator();
        while (iter.hasNext()) {
            TaskKey key = TaskKey.forTask(iter.next());
            if (shouldCancel(isUpload, id, key)) {
                Logger.debug("cancelling task: %s", key);
                iter.remove();
                PublishSubject<Float> subject = this.progressSubjects.get(key);
                // A pending task's subject is errored only if it has not already terminated, so it
                // never gets a second terminal event.
                if (!(subject == null || subject.hasCompleted() || subject.hasThrowable())) {
                    subject.onError(new CancellationException());
                }
                removeTask(key);
            }
        }

        // Iterates over a copy because removeTask removes entries from runningTasks during the
        // loop.
        for (Map.Entry<TaskKey, PublishSubject<Void>> entry : new HashMap<>(this.runningTasks).entrySet()) {
            TaskKey key = (TaskKey) entry.getKey();
            if (shouldCancel(isUpload, id, key)) {
                Logger.debug("cancelling task: %s", key);
                entry.getValue().onError(new CancellationException());
                removeTask(key);
            }
        }
    }

    private static boolean shouldCancel(boolean isUpload, String id, TaskKey key) {
        if (id != null) {
            return id.equals(key.getId());
        }
        return ((boolean) isUpload) == key.isUpload();
    }

    public synchronized void cancelFor(Uploadable item) {
        // The id match ignores the direction flag, so uploads and downloads of every resolution of
        // this record are cancelled; for example join("m1", "r7") gives "m1-r7".
        cancelMatching(TaskKey.join(item.manifestId(), item.id()), false);
    }

    private synchronized Observable<Float> enqueue(BlobTask task) {
        if (!this.networkState.isAllowed()) {
            return Observable.error(new NoInternetConnectionException());
        } else if (task.getManifestId().equals(ManifestType.FAKE.id)) {
            return Observable.error(new IllegalArgumentException("Fake pin sync is disabled"));
        } else {
            TaskKey key = TaskKey.forTask(task);
            // An existing subject means the key is already pending or running, so the caller joins
            // that stream and no quota check or counting happens.
            PublishSubject<Float> rel = this.progressSubjects.get(key);
            if (rel == null) {
                if (task.isUpload() && this.quotaChecker != null) {
                    int quota = this.quotaChecker.pendingCountFor(task.getManifestId());
                    // Remaining capacity is the tracker's pending count minus distinct uploading
                    // ids. With a count of 5 and 5 ids uploading, remaining is 0 and the request
                    // fails with OverQuotaException.
                    int remaining = quota - this.uploadingIds.size();
                    if (remaining <= 0) {
                        return Observable.error(new OverQuotaException(String.format("quota remaining: %s, uploading: %s", Integer.valueOf(quota), Integer.valueOf(this.uploadingIds.size()))));
                    }
                }
                rel = PublishSubject.create();
                this.pendingQueue.add(task);
                this.progressSubjects.put(key, rel);
                if (task.isUpload()) {
                    // add returns false for an id already present, for example another resolution
                    // of the same record, so counts and status change only for new ids.
                    if (this.uploadingIds.add(key.getId())) {
                        this.uploadCount++;
                        publishStatus();
                    }
                } else if (this.downloadingIds.add(key.getId())) {
                    this.downloadCount++;
                    publishStatus();
                }
            }
            startNext();
            // A PublishSubject replays nothing, so a subscriber sees only progress emitted after
            // it subscribes.
            return rel;
        }
    }

    private BlobTask createTask(Uploadable item, MediaVariant resolution) {
        BlobTask task;
        // THUMBNAIL and PREVIEW use a resized download, ORIGINAL a chunked one; any other value
        // throws.
        switch (resolution) {
            case THUMBNAIL:
            case PREVIEW:
                task = new ResizedBlobDownload(item, resolution, this.authToken, this.userAuth, this.cacheDir);
                break;
            case ORIGINAL:
                task = new ChunkedBlobDownload(item, this.authToken, this.userAuth, this.cacheDir);
                break;
            default:
                throw new IllegalArgumentException("Cannot download presentation type " + resolution);
        }
        return task;
    }

    private synchronized void startNext() {
        // Starts at most one task per call, and only while fewer than three run and the network
        // allows it.
        if (!this.pendingQueue.isEmpty() && this.runningTasks.size() < 3 && this.networkState.isAllowed()) {
            BlobTask task = this.pendingQueue.poll();
            TaskKey key = TaskKey.forTask(task);
            PublishSubject<Void> subject = PublishSubject.create();
            this.runningTasks.put(key, subject);
            Logger.debug("startNext: %s", key);
            // Progress runs on the io scheduler. The completion and error hooks free the slot and
            // start the next task, and output goes to the caller's subject looked up now.
            task.getProgress().subscribeOn(AppSchedulers.io()).takeUntil(subject).doOnCompleted(() -> {
                onTaskComplete(key);
            }).doOnError(error -> {
                onTaskError(task, key, (Throwable) error);
            }).subscribe(this.progressSubjects.get(key));
        }
    }

    void onTaskComplete(TaskKey key) {
        removeTask(key);
        startNext();
    }

    void onTaskError(BlobTask task, TaskKey key, Throwable error) {
        logTaskError(error, task);
        removeTask(key);
        startNext();
    }

    /**
     * Removing an absent key leaves the maps and sets unchanged, so a cancel followed by the
     * task's own error path only republishes the same status.
     */
    private synchronized void removeTask(TaskKey key) {
        this.runningTasks.remove(key);
        this.progressSubjects.remove(key);
        // Removes the id even if another resolution of the same record is still queued under it.
        if (key.isUpload()) {
            this.uploadingIds.remove(key.getId());
            if (this.uploadingIds.isEmpty()) {
                this.uploadCount = 0;
            }
        } else {
            this.downloadingIds.remove(key.getId());
            if (this.downloadingIds.isEmpty()) {
                this.downloadCount = 0;
            }
        }
        publishStatus();
    }

    private void publishStatus() {
        // Argument order matches Status: download total, downloads remaining, upload total,
        // uploads remaining.
        this.statusSubject.call(new Status(this.downloadCount, this.downloadingIds.size(), this.uploadCount, this.uploadingIds.size()));
    }

    private static void logTaskError(Throwable error, BlobTask task) {
        Logger.error(error, "error during blob IO task");
        // The error is always logged, but it is tracked in analytics only when the task's
        // handleError returns true.
        if (task.handleError(error)) {
            App.getAnalytics().track(task.isUpload() ? AnalyticsEvents.sysUploadError : AnalyticsEvents.sysDownloadError, "source", "client", "error", error.toString(), "item", task.describe());
        }
    }

    /**
     * Identifies a task by manifest, record, resolution and direction; getId drops the last two,
     * so related keys share one id.
     */
    abstract static class TaskKey {
        public static TaskKey forTask(BlobTask task) {
            return create(task.getManifestId(), task.getRecordId(), task.getResolution(), task.isUpload());
        }

        public static TaskKey create(String manifestId, String recordId, MediaVariant resolution, boolean isUpload) {
            // Uploads may have a null resolution; downloads must name one.
            if (resolution == null && !isUpload) {
                throw new IllegalArgumentException("Need resolution specified with download task");
            }
            return new ManifestTaskKey(manifestId, recordId, resolution, isUpload);
        }

        public String getId() {
            return join(getManifestId(), getRecordId());
        }

        public static String join(String manifestId, String recordId) {
            // For example, "m1" and "r7" become "m1-r7".
            return manifestId + "-" + recordId;
        }

        abstract String getManifestId();

        abstract String getRecordId();

        abstract MediaVariant getResolution();

        abstract boolean isUpload();
    }
}
