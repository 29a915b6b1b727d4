/*
 * Works out the install state from a stored installed flag and whether the root directory exists,
 * and creates that directory when needed. Each path that finds or creates the root records the
 * install through ActivityUtils.markInstalled.
 */
package unnamed;

import android.content.Context;

import com.galtetor.app.App;
import com.galtetor.core.io.FileIO;

import java.io.File;

public class InstallStateHelper {

    public enum InstallState {
        FRESH_INSTALL,
        MISSING_GALTETOR,
        INSTALLED
    }

    /**
     * An existing root gives INSTALLED. A missing root with no prior flag is a fresh install and
     * is tracked in analytics, while a missing root after an earlier install is the missing state.
     * A file-system error aborts launch through a RuntimeException.
     */
    public static InstallState checkInstallState(Context context, File root) {
        boolean installedBefore = ActivityUtils.wasInstalled(context);

        boolean rootExists;
        try {
            rootExists = FileIO.exists(root);
        } catch (FileIO.ErrnoException e) {
            throw new RuntimeException("Error checking root existence; aborting app launch", e);
        }

        if (rootExists) {
            ActivityUtils.markInstalled(context);
            return InstallState.INSTALLED;
        } else if (!installedBefore) {
            // this is fresh install
            App.getAnalytics().track(AnalyticsEvents.freshInstall);
            return InstallState.FRESH_INSTALL;
        } else {
            return InstallState.MISSING_GALTETOR;
        }
    }

    public static boolean ensureDirectory(Context context, File root) {
        boolean elected = false;
        // Makes up to three attempts. mkdirs returns false when the directory already exists, so
        // the next pass's exists check turns that into success.
        for (int i = 0; i < 3; i++) {
            if (root.exists()) {
                ActivityUtils.markInstalled(context);
                elected = true;
                break;
            }
            if (root.mkdirs()) {
                ActivityUtils.markInstalled(context);
                elected = true;
                break;
            }
        }

        return elected;
    }
}
