/*
 * Supplies SessionTracker's default clock, which is the system wall time, and its default
 * persistence, which stores the last activity time as a Long under one preferences key.
 */
package unnamed

import android.content.Context

object SessionDefaults {
	private const val LAST_ACTIVITY_KEY = "session-last-activity-time"

	@JvmStatic
	val timeProvider: SessionTracker.TimeProvider = object : SessionTracker.TimeProvider {
		override val currentTimeMillis: Long
			get() = System.currentTimeMillis()
	}

	@JvmStatic
	val persistence: SessionTracker.SessionPersistence = object : SessionTracker.SessionPersistence {
		override fun getLastActivityTime(context: Context): Long {
			// Returns 0 when nothing has been saved, so SessionTracker's expiry check treats the
			// first visit as an expired session.
			return getPrefs(context).getLong(lastActivityKey, 0)
		}

		override fun saveActivityTime(context: Context, timeProvider: SessionTracker.TimeProvider) {
			getPrefs(context).edit().putLong(lastActivityKey, timeProvider.currentTimeMillis).apply()
		}
	}

	/**
	 * @return the key used to store the last activity time in [SharedPreferences]
	 */
	@JvmStatic
	val lastActivityKey: String = LAST_ACTIVITY_KEY
}
