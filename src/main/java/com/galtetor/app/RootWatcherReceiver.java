/*
 * Watches the app's external root directory with a native watcher process and reports when that
 * directory is gone. startWatcher extracts the ABI-matching binary from a raw zip resource into
 * the files directory, marks it executable and launches it with the root and files paths.
 * onReceive handles the delete and move actions: it tracks them in analytics and, inside an
 * experiment, posts a notification. The monitored path, the removable-storage flag and the
 * analytics event data are filled once per process by initMonitoredState and shared through static
 * fields.
 */
package com.galtetor.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.widget.RemoteViews;

import com.galtetor.core.utilities.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import unnamed.IoUtils;
import android.support.v4.app.NotificationCompat;
import unnamed.AnalyticsEvents;
import android.support.v4.content.ContextCompat;
import unnamed.Logger;
import android.support.v4.os.EnvironmentCompat;

public class RootWatcherReceiver extends BroadcastReceiver {
    private static File rootDirectory;
    private static boolean removableStorage;
    /**
     * This single map is reused for every event, so the "trigger" entry holds whichever value was
     * put last.
     */
    private static Map<String, String> eventData;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or action only restarts the watcher, with no analytics event.
        if (intent == null || intent.getAction() == null) {
            startWatcher(context);
            return;
        }

        initMonitoredState();

        // If the root directory still exists, the broadcast is ignored.
        if (rootDirectory.exists()) {
            return;
        }

        String action = intent.getAction();
        boolean deleted = action.equals("com.brivelor.safe.ROOT_DELETE");
        boolean moved = action.equals("com.brivelor.safe.ROOT_MOVE");

        // The notification is shown only for a delete or move and only inside the
        // root-watcher-notification experiment. Tracking below happens either way.
        if ((deleted || moved) && App.getSwitchboardConfig().isInExperiment(context, "root-watcher-notification")) {
            showNotification(context, deleted);
        }

        if (deleted) {
            eventData.put("trigger", "delete");
            App.getAnalytics().track(AnalyticsEvents.sysRootDirTampered, eventData);
        } else if (moved) {
            eventData.put("trigger", "move");
            App.getAnalytics().track(AnalyticsEvents.sysRootDirTampered, eventData);
        } else {
            // Any other action with the root missing relaunches the watcher instead of reporting.
            startWatcher(context);
        }
    }

    private void showNotification(Context context, boolean showingForExternal) {
        RemoteViews bigTexts = new RemoteViews(context.getPackageName(), R.layout.notification_root_watcher);
        RemoteViews smallTexts = new RemoteViews(context.getPackageName(), R.layout.notification_root_watcher_small);

        Notification notification = new NotificationCompat.Builder(context)
            .setPriority(Notification.PRIORITY_HIGH)
            .setCategory("err")
            .setVisibility(Notification.VISIBILITY_PRIVATE)
            .setSmallIcon(R.drawable.ic_notification_logo_family_vault)
            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_root_notification))
            .setContentTitle(context.getResources().getString(R.string.root_removed_notification_title))
            .setContentText(context.getResources().getString(R.string.root_removed_notification_text))
            .setLights(ContextCompat.getColor(context, R.color.family_vault_orange), 1000, 1000)
            .setAutoCancel(true)
            .setDefaults(3)
            .build();
        // The notification keeps references to these RemoteViews, so the text changes below still
        // take effect because they happen before notify.
        notification.contentView = smallTexts;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = bigTexts;
        }

        // The external-storage text replaces the default only when the root is on removable
        // storage and the trigger was a delete.
        if (removableStorage && showingForExternal) {
            String text = context.getResources().getString(R.string.external_removed_notification_text);
            bigTexts.setTextViewText(R.id.notification_text, text);
            smallTexts.setTextViewText(R.id.notification_text, text);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            notificationManager.notify(119047, notification);
        } catch (SecurityException e) {
            // Not allowed to show the notification; ignore.
        }
    }

    private static void initMonitoredState() {
        // The fields are filled only on first use in a process and are never refreshed afterwards.
        if (rootDirectory == null) {
            rootDirectory = App.getGalteTorDirectory();
            removableStorage = Environment.isExternalStorageRemovable();

            eventData = new HashMap<>(4);
            eventData.put("external-storage-state", Environment.getExternalStorageState());
            eventData.put("root-storage-state", EnvironmentCompat.getStorageState(rootDirectory));
            eventData.put("monitored-directory", rootDirectory.getAbsolutePath());
            eventData.put("external-is-removable", String.valueOf(removableStorage));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On newer releases, the flag stays true only if the root directory's own volume
                // is also removable.
                removableStorage &= Environment.isExternalStorageRemovable(rootDirectory);
                eventData.put("root-is-removable", String.valueOf(Environment.isExternalStorageRemovable(rootDirectory)));
            }
        }
    }

    public static void startWatcher(Context context) {
        // Nothing is started below Jelly Bean.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        File executableFile = getWatcherFile(context);
        try {
            if (!executableFile.exists()) {
                extractWatcher(context);
            }

            // This fails when extraction wrote nothing, for example when no entry matched the
            // device ABI, so start-up stops here.
            if (!executableFile.setExecutable(true)) {
                Logger.debug("Cannot set to executable... wtf? %s", executableFile.getAbsolutePath());
                return ;
            }

            initMonitoredState();
            String [] command = new String[] {
                executableFile.getAbsolutePath(),
                rootDirectory.getAbsolutePath(),
                context.getFilesDir().getAbsolutePath()
            };
            Logger.debug("Starting %s %s %s", command[0], command[1], command[2]);
            // The process is started without waiting on it or reading its output. Its arguments
            // are the watcher path, the root directory and the files directory.
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            // A watcher that cannot be started is only logged.
            Logger.debug(e, "Couldn't start process");
        }
    }

    public static File getWatcherFile(Context context) {
        return new File(context.getFilesDir(), "ksrootwatcherv1");
    }

    public static void extractWatcher(Context context) throws IOException {
        File output = getWatcherFile(context);
        InputStream assetStream = null;
        ZipInputStream zipInputStream = null;

        try {
            assetStream = context.getResources().openRawResource(R.raw.root_monitor_release);
            zipInputStream = new ZipInputStream(assetStream);

            boolean found = false;
            // The first archive entry, in archive order, that matches any supported ABI is
            // written, and the loop ends. If no entry matches, no file is created.
            while (!found) {
                ZipEntry entry = zipInputStream.getNextEntry();
                if (entry == null) {
                    break;
                }
                if (entry.isDirectory()) {
                    continue;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_ABIS.length > 0) {
                    for (String supportedAbi : Build.SUPPORTED_ABIS) {
                        // The entry name must be exactly the ABI, the path separator, then
                        // ksrootwatcher. For example, arm64-v8a with "/" gives
                        // "arm64-v8a/ksrootwatcher".
                        if (entry.getName().equals(supportedAbi + File.separatorChar + "ksrootwatcher")) {
                            byte[] contents = IoUtils.toByteArray(zipInputStream);
                            FileUtils.writeBytesToFile(output, contents);
                            found = true;
                            break;
                        }
                    }
                } else if (entry.getName().equals(Build.CPU_ABI + File.separatorChar + "ksrootwatcher")) {
                    byte[] contents = IoUtils.toByteArray(zipInputStream);
                    FileUtils.writeBytesToFile(output, contents);
                    found = true;
                }
                zipInputStream.closeEntry();
            }
        } finally {
            IoUtils.closeQuietly(zipInputStream);
        }
    }
}
