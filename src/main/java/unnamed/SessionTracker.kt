package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.galtetor.app.App
import java.util.concurrent.TimeUnit

/**
 * An object that will refresh the analytics session after a timeout. Keeps track of the last
 * activity time in persistent storage and will automatically save when the activity pauses.
 */
open class SessionTracker @JvmOverloads constructor(
	private val analytics: AnalyticsHub = App.getAnalytics(),
	private val timeProvider: TimeProvider = SessionDefaults.timeProvider,
	private val persistence: SessionPersistence = SessionDefaults.persistence
) : Application.ActivityLifecycleCallbacks {

	/**
	 * Resets the analytics session and updates the last activity time
     * @return true if the session was started or false if not
	 */
	fun refreshSession(context: Context): Boolean {
		var sessionStarted = false
		// Must run before saveActivityTime; saving first would make every session look fresh and
		// none would ever start.
		if (isSessionExpired(context)) {
            analytics.track(AnalyticsEvents.startAnalyticsSession)
            sessionStarted = true
		}
		saveActivityTime(context)
        return sessionStarted
	}

	/**
	 * Expired once five minutes have passed since the last save, boundary included: saved at
	 * 1,000,000 ms, expired from 1,300,000 ms on.
	 */
	fun isSessionExpired(context: Context): Boolean =
			getLastActivityTime(context) + sessionTimeout <= timeProvider.currentTimeMillis

	fun getLastActivityTime(context: Context): Long = persistence.getLastActivityTime(context)

	fun saveActivityTime(context: Context) = persistence.saveActivityTime(context, timeProvider)

	/**
	 * Saving on pause makes the timeout count from when the user left the screen.
	 */
	override fun onActivityPaused(activity: Activity) = saveActivityTime(activity)

	override fun onActivityStarted(activity: Activity) = Unit

	override fun onActivityDestroyed(activity: Activity) = Unit

	override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) = Unit

	override fun onActivityStopped(activity: Activity) = Unit

	override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

	/**
	 * Every resume either starts a new session or just extends the current one.
	 */
	override fun onActivityResumed(activity: Activity) {
        val context = activity.applicationContext
        refreshSession(context)
	}

	interface TimeProvider {
		val currentTimeMillis: Long
	}

	interface SessionPersistence {
		fun getLastActivityTime(context: Context): Long
		fun saveActivityTime(context: Context, timeProvider: TimeProvider)
	}


	companion object {
		/** The time to wait after the app has been closed to begin a new analytics session  */
        private val sessionTimeout = TimeUnit.MINUTES.toMillis(5)
	}

}
