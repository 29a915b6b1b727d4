/*
 * Checks whether packages are installed, opens them or their Play Store listing, and lists the
 * apps that can handle an intent. The object holds no state beyond fixed package names and the
 * store address. The two toggle methods join the other calls: an install check decides between
 * launching the package and opening its store page, and the Boolean result says which one
 * happened. The intent queries drop any entry whose label equals this app's own name.
 */
package unnamed

import timber.log.Timber
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.radaee.viewlib.R

object AppInstallChecker {

    private val APPLOCK_PACKAGE = "com.getkeepsafe.applock"
    private val KII_PACKAGE = "com.brivelor.safe"
    private val PLAY_STORE_URL = Uri.parse("https://play.google.com/store/apps/details")

    /**
     * Installation is judged only by whether the lookup throws, so false covers both a missing
     * package and a failed lookup; only the second case is logged.
     */
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        val pm = context.packageManager
        return try {
            // The returned info is discarded; only whether the call throws matters.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (ex: PackageManager.NameNotFoundException) {
            // Gross, but that's how Android responds???
            false
        } catch (e: Throwable) {
            // Show some more information, then swallow the exception
            Timber.e(e, "%s", LazyString { "Couldn't load package manager" })
            false
        }
    }

    fun launchPackage(context: Context, packageName: String) {
        val pm = context.packageManager
        // The toggle methods call this only after isPackageInstalled returned true for the same
        // package.
        val intent = pm.getLaunchIntentForPackage(packageName)
        context.startActivity(intent)
    }

    fun openPlayStore(context: Context, packageName: String, source: String?) {
        // Example: "com.brivelor.safe" with source "menu" gives
        // ...details?id=com.brivelor.safe&referrer=utm_source%3Dmenu, because the builder encodes
        // values. Without a source only id is added.
        val uriBuilder = PLAY_STORE_URL.buildUpon()
                .appendQueryParameter("id", packageName)

        if (source != null) {
            uriBuilder.appendQueryParameter("referrer", "utm_source=$source")
        }

        val intent = Intent(Intent.ACTION_VIEW, uriBuilder.build())
        // NEW_TASK lets the view start from a context that is not an Activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun isAppLockInstalled(context: Context): Boolean {
        return isPackageInstalled(context, APPLOCK_PACKAGE)
    }

    /**
     * Returns whether or not AppLock was installed
     */
    fun toggleAppLock(context: Context, source: String?): Boolean {
        // True means the app was launched; false means its store page was opened instead.
        return if (isAppLockInstalled(context)) {
            launchPackage(context, APPLOCK_PACKAGE)
            true
        } else {
            openPlayStore(context, APPLOCK_PACKAGE, source)
            false
        }
    }

    /**
     * Returns one entry per matching activity, so a package with several matching activities
     * appears more than once. The flags are passed straight to queryIntentActivities.
     */
    fun getActivitiesForIntent(context: Context, intent: Intent, flags: Int = 0): List<AppInfo> {
        val pm = context.packageManager
        val appName = context.getResString(R.string.app_name)
        val activityList = pm.queryIntentActivities(intent, flags)
        val packageList = activityList
                .filter { it.loadLabel(pm).toString() != appName }
                .map { AppInfo(it.activityInfo.applicationInfo.packageName, it.loadLabel(pm).toString()) }
        return packageList
    }

    /**
     * The apps that can handle the intent (one entry per matching activity), leaving out this app,
     * as getActivitiesForIntent does; each keeps its ApplicationInfo for loading the icon.
     */
    fun findApps(context: Context, intent: Intent): List<PackageModel> {
        val pm = context.packageManager
        val appName = context.getResString(R.string.app_name)
        return pm.queryIntentActivities(intent, 0)
                .filter { it.loadLabel(pm).toString() != appName }
                .map { PackageModel(it.activityInfo.applicationInfo.packageName, it.loadLabel(pm).toString(), it.activityInfo.applicationInfo) }
    }

    fun isKiiSafeInstalled(context: Context): Boolean {
        return isPackageInstalled(context, KII_PACKAGE)
    }

    /**
     * Same flow as toggleAppLock: true when launched, false when the store page was opened.
     */
    fun toggleKiiSafe(context: Context, source: String?): Boolean {
        return if (isKiiSafeInstalled(context)) {
            launchPackage(context, KII_PACKAGE)
            true
        } else {
            openPlayStore(context, KII_PACKAGE, source)
            false
        }
    }
}
