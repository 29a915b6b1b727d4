/*
 * Background service that feeds queued import and export tasks into one process-wide
 * StorageTaskQueue and can show a foreground progress notification. Callers first pass tasks to
 * the static addTasks, which records the URIs or record ids they touch and parks them in
 * pendingTasks. They then start the service with createIntent or createForegroundIntent.
 * onHandleIntent runs on the worker thread, optionally goes foreground, starts the queue and moves
 * the whole pending batch into it. Queue stats then drive the notification until the remaining
 * count reaches zero. A finished notice is then shown for five seconds before foreground is
 * dropped.
 */
package com.galtetor.app.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.galtetor.app.App;
import com.brivelor.safe.FrontDoorActivity;
import com.brivelor.safe.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.subscriptions.CompositeSubscription;
import unnamed.DisplayUtils;
import unnamed.ExportFileTask;
import unnamed.ImportStorageFileTask;
import unnamed.ImportUriTask;
import unnamed.Logger;
import android.support.v4.app.NotificationCompat;
import rx.Observable;
import com.jakewharton.rxrelay.PublishRelay;
import unnamed.StorageTask;
import unnamed.StorageTaskQueue;
import android.support.v4.app.TaskStackBuilder;

public class ImportExportService extends IntentService {

    /**
     * When this extra is absent it reads as false, and the service runs without a notification.
     */
    private static final String EXTRA_FOREGROUND = "EXTRA_FOREGROUND";
    /**
     * The progress and finished notifications share this id, so each one replaces the notification
     * shown before it.
     */
    private static final int FOREGROUND_NOTIFICATION_ID = 1616488787;

    /**
     * A plain list guarded by locking on itself; every read and write happens inside synchronized
     * (pendingTasks).
     */
    private static final List<StorageTask> pendingTasks = new ArrayList<>();
    /**
     * A PublishRelay emits only to current subscribers, so a subscriber added later misses ids
     * published earlier. getPathUpdates buffers the ids for slow consumers.
     */
    private static final PublishRelay<String> pathSubject = PublishRelay.create();
    /**
     * Created when the class loads. It keeps its state in the ".importexport" folder under the app
     * files directory and is shared by every service instance.
     */
    private static final StorageTaskQueue importExportManager =
            new StorageTaskQueue(new File(App.getFilesDirectory(), ".importexport"));

    /**
     * Synchronized, because addTasks may add entries while isPathHandled or isUriHandled read from
     * another thread. This class only adds to these sets.
     */
    private static final Set<String> handledPaths = Collections.synchronizedSet(new HashSet<>());
    private static final Set<Uri> handledUris = Collections.synchronizedSet(new HashSet<>());

    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private NotificationManager notificationManager;
    /**
     * The largest remaining count seen in the current run. It is the progress bar's maximum and
     * the finished-message count, and goes back to 0 once finished.
     */
    private int maxProgress = 0;

    public ImportExportService() {
        super("ImportExportService");
    }

    public static Intent createForegroundIntent(Context context) {
        Intent intent = createIntent(context);
        intent.putExtra(EXTRA_FOREGROUND, true);
        return intent;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ImportExportService.class);
    }

    public static Observable<String> getPathUpdates() {
        return pathSubject.asObservable().onBackpressureBuffer();
    }

    /**
     * buildProgressNotification subscribes to this stream to drive the notification.
     */
    public static Observable<StorageTaskQueue.TaskStats> getProgressUpdates() {
        return importExportManager.restoreFromDisk();
    }

    public static Observable<String> getResultUpdates() {
        return importExportManager.loadTasksFromDisk();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.debug("Starting");

        // A null intent skips the foreground step but still drains the pending tasks.
        if (intent != null && intent.getBooleanExtra(EXTRA_FOREGROUND, false)) {
            startForegroundNotification();
        }

        importExportManager.start();

        List<StorageTask> tasks;
        // Copying and clearing under one lock puts each concurrently added task
        // either in this batch or in the next one. No task is lost or taken twice.
        synchronized (pendingTasks) {
            tasks = new ArrayList<>(pendingTasks);
            pendingTasks.clear();
        }
        // Enqueued outside the lock so that addTasks callers never wait on the queue. An empty
        // batch is passed through as is.
        importExportManager.enqueueAll(tasks);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes the progress stream, so updateProgress is no longer called on this
        // instance.
        subscriptions.clear();
    }

    /**
     * Tasks must be added before the service is started. A task added after an intent has taken
     * its batch waits for the next intent. A null collection is logged and ignored.
     */
    public static void addTasks(Collection<? extends StorageTask> tasks) {
        if (tasks == null) {
            Logger.error("Attempted to add a null task");
            return;
        }

        // Tasks are registered before they are visible in pendingTasks, so isUriHandled and
        // isPathHandled already report them by the time the service can take them.
        registerTasks(tasks);
        Logger.debug("Added %d tasks to queue", tasks.size());
        synchronized (pendingTasks) {
            pendingTasks.addAll(tasks);
        }
    }

    private static void registerTasks(Collection<? extends StorageTask> tasks) {
        for (StorageTask task : tasks) {
            // An import-file task with no content URI is not recorded. Export tasks are tracked by
            // record id, so isPathHandled expects a record id. Tasks of any other type are queued
            // but not recorded.
            if (task instanceof ImportStorageFileTask) {
                Uri contentUri = ((ImportStorageFileTask) task).getContentUri();
                if (contentUri != null) {
                    handledUris.add(contentUri);
                }
            } else if (task instanceof ImportUriTask) {
                ImportUriTask importTask = (ImportUriTask) task;
                handledUris.add(importTask.getUri());
            } else if (task instanceof ExportFileTask) {
                ExportFileTask exportTask = (ExportFileTask) task;
                handledPaths.add(exportTask.getRecordId());
                pathSubject.call(exportTask.getRecordId());
            }
        }
    }

    public static boolean isPathHandled(String path) {
        return handledPaths.contains(path);
    }

    public static boolean isUriHandled(Uri uri) {
        return handledUris.contains(uri);
    }

    private void startForegroundNotification() {
        startForeground(FOREGROUND_NOTIFICATION_ID, buildProgressNotification());
    }

    private Notification buildProgressNotification() {
        NotificationCompat.Builder builder = createNotificationBuilder()
                .setContentTitle(getString(R.string.import_export_notification_title))
                .setContentText(getString(R.string.import_export_progress_vault_locked))
                .setTicker(getString(R.string.import_export_progress_vault_locked));

        subscriptions.add(getProgressUpdates().subscribe(stats -> updateProgress(builder, stats)));

        return builder.build();
    }

    /**
     * otherCount is treated as the remaining count. For counts 5, 3 and 0, the bar shows 5 of 5,
     * then 3 of 5, and at 0 the finished notice reports 5 files.
     */
    public void updateProgress(NotificationCompat.Builder builder, final StorageTaskQueue.TaskStats stats) {
        maxProgress = Math.max(maxProgress, stats.otherCount);
        if (stats.otherCount <= 0) {
            showFinishedNotification();
        } else {
            builder.setProgress(maxProgress, stats.otherCount, false);
            getNotificationManager().notify(FOREGROUND_NOTIFICATION_ID, builder.build());
        }
    }

    /**
     * The text is built before maxProgress is reset, because it needs the count. Thread.sleep
     * blocks the calling thread for five seconds. stopForeground(true) then removes the
     * notification under the shared id.
     */
    private void showFinishedNotification() {
        String doneText = getResources().getQuantityString(R.plurals.import_export_progress_file,
                maxProgress, maxProgress);
        maxProgress = 0;

        NotificationCompat.Builder builder = createNotificationBuilder().setContentTitle(doneText).setTicker(doneText);
        getNotificationManager().cancel(FOREGROUND_NOTIFICATION_ID);
        getNotificationManager().notify(FOREGROUND_NOTIFICATION_ID, builder.build());

        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            // Ignored
        }
        stopForeground(true);
    }

    /**
     * Fetched once and cached for this instance.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * The content intent opens FrontDoorActivity with its parent stack. Request code 0 with
     * FLAG_UPDATE_CURRENT makes every builder reuse and update one pending intent.
     */
    private NotificationCompat.Builder createNotificationBuilder() {
        PendingIntent pendingIntent =
                TaskStackBuilder.create(this)
                        .addParentStack(FrontDoorActivity.class)
                        .addNextIntent(new Intent(this, FrontDoorActivity.class))
                        .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Builder(this)
                .setColor(DisplayUtils.getColor(this, R.color.accent))
                .setSmallIcon(R.drawable.badge)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo_small))
                .setContentIntent(pendingIntent);
    }

}
