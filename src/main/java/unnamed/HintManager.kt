/*
 * Holds the fixed list of hints, logs hint analytics events and picks at most one hint per
 * request. findHintToShow skips hints that are gated by open count, not applicable or shown too
 * recently. It then picks the highest priority, breaking ties by the lowest shown count. It writes
 * the shown count and last-launch open count back to AppInstallPrefs, so the next call sees the
 * choice. observeHint wraps this in an Observable that emits zero or one hint and then completes.
 */
package unnamed

import android.content.Context
import android.support.v4.util.ArrayMap
import com.galtetor.app.App
import rx.Emitter
import rx.Observable

object HintManager {
    @JvmField
    val MIN_OPEN_COUNT = 5

    /**
     * Array order matters: among hints with equal priority and equal shown count, the earliest
     * wins, because replacement needs a strictly lower shown count.
     */
    @JvmField
    var hints: Array<Hint> = arrayOf(
            RemoteAlbumHint(),
            AppUpdateHint(),
            SharedAlbumHint(),
            SharedAlbumsHint(),
            PrivateAlbumsHint(),
            AddEmailHint(),
            NoVerifiedEmailHint(),
            TrialProgressHint(),
            FreePremiumProgressHint(),
            QuotaHint(),
            TrialEndingHint(),
            PreDunningHint(),
            AppReviewHint(),
            FamilyVaultPhotosHint())

    @JvmStatic
    fun trackHintShown(hint: Hint) {
        App.getAnalytics().track(AnalyticsEvents.hintAlbumView,
                "name", hint.getName())
    }
    @JvmStatic
    fun trackHintClicked(hint: Hint) {
        App.getAnalytics().track(AnalyticsEvents.hintAlbumPrimaryAction,
                "name", hint.getName())
    }
    @JvmStatic
    fun trackHintDismissed(hint: Hint) {
        App.getAnalytics().track(AnalyticsEvents.hintAlbumSecondaryAction,
                "name", hint.getName())
    }
    /**
     * A swipe reuses the secondary-action event, with an added type property to tell it apart.
     */
    @JvmStatic
    fun trackSwipeDismissed(hint: Hint) {
        val properties = ArrayMap<String, String>(2)
        properties.put("type", "swipe")
        properties.put("name", hint.getName())
        App.getAnalytics().track(AnalyticsEvents.hintAlbumSecondaryAction, properties)
    }

    fun observeHint(activity: LockScreenActivity?, location: Hint.HintLocation, storageType: ManifestType): Observable<Hint> {
        // Each subscription runs the selection again, so each one also writes new counts to the
        // prefs.
        return Observable.create<Hint>({ emitter ->
            val hint = findHintToShow(activity, location, storageType)
            if (hint != null) {
                emitter.onNext(hint)
            }
            emitter.onCompleted()
        }, Emitter.BackpressureMode.LATEST)
    }

    @JvmStatic
    fun findHintToShow(activity: LockScreenActivity?, location: Hint.HintLocation, storageType: ManifestType): Hint? {
        // No hint is chosen and no prefs are written for a missing or finishing activity, or for
        // FAKE storage.
        if (activity == null || activity.isFinishing || storageType == ManifestType.FAKE) return null
        var toShow: Hint? = null
        var min = 0
        var minShown = 0
        val openCount = AppInstallPrefs.getCount(activity)
        for (hint in hints) {
            // Until the app has been opened MIN_OPEN_COUNT (5) times, only hints with
            // isAlwaysShown are considered.
            if ((!hint.isAlwaysShown() && openCount < MIN_OPEN_COUNT)
                    || !hint.isApplicable(activity, location)
                    || !isHintDue(activity, hint, openCount)) {
                continue
            }
            val shownCount = AppInstallPrefs.getShownCount(activity, hint.getName())
            val localToShow = toShow
            // A strictly higher priority replaces the pick and resets both min and minShown to
            // this hint's shown count.
            if (localToShow == null || hint.getPriority() > localToShow.getPriority()) {
                toShow = hint
                minShown = shownCount
                min = shownCount
            } else {
                // min ends as the smallest nonzero shown count among the candidates seen,
                // including lower-priority ones. The stored count for the winner is that value
                // plus one, not necessarily its own count plus one.
                if (min == 0 || (shownCount > 0 && shownCount < min)) {
                    min = shownCount
                }
                if (hint.getPriority() >= localToShow.getPriority() && shownCount < minShown) {
                    minShown = shownCount
                    toShow = hint
                }
            }
        }
        if (toShow != null) {
            AppInstallPrefs.setShownCount(activity, toShow.getName(), min + 1)
            // getMinOpenCount is not open and returns 5, so the last-launch open count is recorded
            // for every chosen hint.
            if (toShow.getMinOpenCount() > 0) {
                AppInstallPrefs.setLastLaunchOpenCount(activity, toShow.getPreferenceKey(), openCount)
            }
        }
        return toShow
    }

    /**
     * A hint whose key has never been recorded (0) is always due. For example, with a last launch
     * at 12 and a minimum of 5, the hint is due again from open count 17.
     */
    private fun isHintDue(context: Context, hint: Hint, openCount: Int): Boolean {
        var due = true
        if (hint.getMinOpenCount() > 0) {
            val lastHintLaunch = AppInstallPrefs.getLastLaunchOpenCount(context, hint.getPreferenceKey())
            if (lastHintLaunch > 0 && openCount < lastHintLaunch + hint.getMinOpenCount()) {
                due = false
            }
        }
        return due
    }
}
