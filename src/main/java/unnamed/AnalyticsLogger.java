package unnamed;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.galtetor.core.manifests.storage.media.MediaManifest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Single;
import rx.schedulers.Schedulers;

/**
 * Sets the user properties that describe this install and its vault once the manifest is loaded:
 * install date, album count, free space and whether the external storage is removable.
 */
public final class AnalyticsLogger {
    private AnalyticsLogger() {
    }

    /**
     * Loads the manifest on the io scheduler and records the properties from there; a manifest that
     * fails to load is logged and no property is set.
     */
    public static void track(final AnalyticsHub analytics, Context context, Single<MediaManifest> manifest) {
        final Context appContext = context.getApplicationContext();
        manifest.subscribeOn(Schedulers.io()).subscribe(
            mediaManifest -> {
                analytics.setUserProperty(TrackingKey.INSTALL_DATE, ActivityUtils.getInstallTimeSeconds(appContext));
                analytics.setUserProperty(TrackingKey.ALBUM_COUNT,
                    mediaManifest.records().ofType(FolderRecord.class).count().toBlocking().single());
                StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getPath());
                analytics.setUserProperty(TrackingKey.FREE_DISK_SPACE, stats.getAvailableBytes());
                analytics.setUserProperty(TrackingKey.EXTERNAL_STORAGE_REMOVABLE, Environment.isExternalStorageRemovable());
            },
            error -> Logger.e(error, "Could not load the manifest for analytics"));
    }

    /**
     * Tracks an action on a set of items: where it started (album id or screen), how many items it
     * covered and an optional free-form label.
     */
    public static void log(AnalyticsHub analytics, AnalyticsEvent event, String context, int count, String label) {
        analytics.track(event, "context", context, "count", count, "label", label);
    }

    /**
     * Records the experiments that the remote config marks active as one user property; a missing
     * config sets nothing.
     */
    public static void configure(AnalyticsHub analytics, JSONObject config) {
        if (config == null) {
            return;
        }
        List<String> active = new ArrayList<>();
        for (Iterator<String> names = config.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONObject experiment = config.optJSONObject(name);
            if (experiment != null && experiment.optBoolean("isActive", false)) {
                active.add(name);
            }
        }
        analytics.setUserProperties("experiments", active);
    }
}
