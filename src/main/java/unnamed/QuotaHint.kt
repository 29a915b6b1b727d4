/*
 * A button hint for BASIC-plan users with sync on, outside the SHARED location, in flavors with
 * static manifests, and only when the device limit is positive. The uploaded-file count loads in
 * the background and is stored in overQuota, so each isApplicable call returns the result of an
 * earlier load. The primary button opens the hard upsell screen.
 */
package unnamed

import rx.schedulers.Schedulers
import rx.functions.Action1
import android.content.Context
import android.view.View
import com.galtetor.app.App

class QuotaHint : ButtonHint() {

    /**
     * Volatile because the io-thread subscriber writes it while isApplicable reads it on the
     * caller's thread.
     */
    @Volatile
    private var overQuota: Boolean = false

    override fun getName(): String {
        return "quota"
    }

    override fun getPriority(): Int {
        return 1
    }

    override fun isApplicable(context: Context, location: Hint.HintLocation): Boolean {
        val accountManager = App.getAccountManager()
        if (flavor.hasStaticManifests() &&
                location != Hint.HintLocation.SHARED &&
                accountManager.getPlan() == PlanType.BASIC &&
                accountManager.isSyncOn()) {
            val limit = accountManager.getDeviceLimit()
            if (limit > 0) {
                // The count arrives asynchronously; the last known result is returned
                App.getManifestRepository().loadManifest(ManifestType.PRIMARY)
                        .subscribeOn(Schedulers.io())
                        .map(UploadedFileCountFunc)
                        .subscribe(Action1<Int> { uploaded ->
                            overQuota = uploaded >= limit
                        }, Action1<Throwable> { })

                // A call made before any load finishes returns the old value, false at first.
                // After a load of 50 uploads against a limit of 50, later calls return true, since
                // 50 >= 50. The error handler is empty, so a failed load keeps the previous value.
                return overQuota
            }
        }

        return false
    }

    override fun onPrimaryActionClicked(activity: LockScreenActivity, view: View, listener: Hint.HintActionListener?) {
        super.onPrimaryActionClicked(activity, view, listener)
        val intent = UpsellIntents.hardUpsellIntent(activity, PremiumTrackingKeys.ALBUM_HINT_KEY)
        activity.startActivityUnlocked(intent)
    }

    override fun getTitleRes(): Int {
        return R.string.hints_quota_title
    }

    override fun getDescriptionRes(): Int {
        return R.string.hints_quota_description
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_hint_albums;
    }

    override fun getPrimaryActionRes(): Int {
        return R.string.hints_action_upgrade
    }

}
