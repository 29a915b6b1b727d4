/*
 * Drives the downgrade dialog. While the manifest still reports bytes to download, it keeps the
 * view's OK button disabled and starts downloads; it resets or clears the account only once
 * nothing is left. onStart pushes the current space figure and Wi-Fi setting, then subscribes to
 * transfer status and network changes on the main thread. Each status passes through
 * onDownloadProgress, which updates the counters and the view. cancelDowngrade stops transfers and
 * restores space saver. restoreState and saveState carry the download total and both flags across
 * recreation.
 */
package unnamed

import rx.android.schedulers.AndroidSchedulers
import rx.Observable
import rx.Single
import rx.schedulers.Schedulers
import android.os.Bundle
import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.android.FragmentEvent
import com.galtetor.app.App
import com.galtetor.core.manifests.storage.media.MediaManifest
import com.galtetor.core.utilities.FileUtils
import java.util.concurrent.Callable

/**
 * Default arguments pull dependencies from App. The manifest default is loaded with a blocking
 * call on the constructing thread, and it uses PRIMARY when the flavour has static manifests.
 */
class DowngradePresenter constructor(private val activity: LockScreenActivity, private val lifecycle: LifecycleProvider<FragmentEvent>, private val view: DowngradeView,
        private val downgradeEvents: DowngradeEvents, source: String, private val spaceSaver: SpaceSaver = App.getSpaceSaver(),
        private val accountManager: AccountManager2 = App.getAccountManager(),
        private val blobIOTaskQueue: BlobTransferManager = App.getBlobTransferManager(),
        private val networkMonitor: NetworkStatusMonitor = App.getNetworkStatusMonitor(),
        private val manifest: MediaManifest = App.getManifestRepository().loadManifest(if (flavor.hasStaticManifests()) ManifestType.PRIMARY else App.getManifestRepository().currentType).toBlocking().value(),
        analytics: AnalyticsHub = App.getAnalytics()) : AnalyticsPresenter(source, downgradeEvents, analytics) {
    /**
     * The largest remaining-download count seen so far. It only grows, and it is the denominator
     * for progress.
     */
    private var downloadTotal: Int = 0
    /**
     * Used only for tracking, so it records whether a download was needed when the dialog first
     * opened.
     */
    private var downloadRequired = manifest.bytesToDownload() > 0
    /**
     * Space saver state when the dialog opened. cancelDowngrade restores it, and tracking reports
     * it.
     */
    private var spaceSaverWasEnabled = spaceSaver.isEnabled
    /**
     * Text naming why OK is disabled, sent as a tracking parameter.
     */
    private var downgradeStatus = "none"

    override fun onStart() {
        super.onStart()
        updateSpaceRequired()
        view.setWifiOnlyChecked(networkMonitor.latestStatus().wifiOnly)
        // onBackpressureLatest drops intermediate statuses when the main thread lags, so only the
        // newest one reaches onDownloadProgress.
        blobIOTaskQueue.status.compose(lifecycle.bindToLifecycle()).onBackpressureLatest().observeOn(AndroidSchedulers.mainThread()).subscribe { status -> onDownloadProgress(status) }
        // Any network change reruns the space check, which can start a download round while bytes
        // remain.
        networkMonitor.observable().compose(lifecycle.bindToLifecycle()).onBackpressureLatest().observeOn(AndroidSchedulers.mainThread()).subscribe { updateSpaceRequired() }
    }

    fun updateSpaceRequired() {
        val bytesToDownload = manifest.bytesToDownload()
        view.setSpaceRequired(bytesToDownload)
        // isAccountReady is passed as silent, so the instruction text is reset only when the
        // account is not ready.
        if (bytesToDownload > 0) {
            checkSpaceAndDownload(App.getInstance().isAccountReady())
        }
    }

    fun restoreState(savedInstanceState: Bundle?) {
        // A null bundle keeps the current values. A bundle without these keys yields 0 and false
        // from the Bundle getters.
        downloadTotal = savedInstanceState?.getInt(BundleKeys.downloadTotalKey) ?: downloadTotal
        downloadRequired = savedInstanceState?.getBoolean(BundleKeys.wasDlRequiredKey) ?: downloadRequired
        spaceSaverWasEnabled = savedInstanceState?.getBoolean(BundleKeys.wasSsEnabledKey) ?: spaceSaverWasEnabled
    }

    fun saveState(instance: Bundle) {
        instance.putInt(BundleKeys.downloadTotalKey, downloadTotal)
        instance.putBoolean(BundleKeys.wasSsEnabledKey, spaceSaverWasEnabled)
        instance.putBoolean(BundleKeys.wasDlRequiredKey, downloadRequired)
    }

    fun performDowngrade() {
        // While any bytes remain, pressing OK starts another download round instead of
        // downgrading.
        if (manifest.bytesToDownload() > 0) {
            checkSpaceAndDownload(App.getInstance().isAccountReady())
        } else {
            val variant = PricingExperiment.instance
            val hasEvents = variant.isAssigned()
            val matchesUpsell = downgradeEvents === PremiumTrackingKeys.upsellTrackedEvents
            // When the pricing experiment is assigned, one extra event comes from the variant: its
            // upsell set for noAdsEvents, its downgrade set for the upsell set, and none for other
            // sets. Comparisons are by identity.
            if (hasEvents) {
                if (downgradeEvents === PremiumTrackingKeys.noAdsEvents) {
                    track(
                        variant.upsellEvents.downgradeEvent
                    )
                } else if (matchesUpsell) {
                    track(
                        variant.downgradeEvents.downgradeEvent
                    )
                }
            }
            track(downgradeEvents.downgradeEvent)
            // Space saver is turned off before the account change is scheduled; premium accounts
            // are reset and the rest are cleared.
            spaceSaver.isEnabled = false
            if (accountManager.isPremium) {
                accountManager.scheduleResetAccount()
            } else {
                accountManager.scheduleClearAccount()
            }
            view.closeDialog()
        }
    }

    fun cancelDowngrade() {
        val variant = PricingExperiment.instance
        val hasEvents = variant.isAssigned()
        val matchesUpsell = downgradeEvents === PremiumTrackingKeys.upsellTrackedEvents
        // Uses the same variant choice as performDowngrade. The variant's sets are tracked only
        // when they are DowngradeEvents, since only those carry cancelEvent.
        if (hasEvents) {
            if (downgradeEvents === PremiumTrackingKeys.noAdsEvents) {
                (variant.upsellEvents as? DowngradeEvents)?.let { track(it.cancelEvent) }
            } else if (matchesUpsell) {
                (variant.downgradeEvents as? DowngradeEvents)?.let { track(it.cancelEvent) }
            }
        }
        track(downgradeEvents.cancelEvent)
        // Space saver goes back on only if it was on when the dialog opened, because
        // checkSpaceAndDownload may have switched it off.
        blobIOTaskQueue.cancelDownloads()
        if (spaceSaverWasEnabled) {
            spaceSaver.isEnabled = true
        }
    }

    fun onDownloadProgress(status: BlobTransferManager.Status) {
        // Example: a status with 10 remaining sets the total to 10; a later status with 4
        // remaining gives 6 downloaded and 60 percent. If a status then reports 12, the total
        // grows to 12.
        if (status.remainingDownloads > 0) {
            downgradeStatus = "remaining dl > 0"
            view.setConfirmEnabled(false)
            downloadTotal = Math.max(downloadTotal, status.remainingDownloads)
            val downloaded = downloadTotal - status.remainingDownloads
            // The result is truncated, so 1 of 3 gives 33. downloadTotal is at least
            // remainingDownloads, which is above 0 here, so the division never sees zero.
            val percent = (100 * downloaded.toDouble() / downloadTotal.toDouble()).toInt()
            view.showProgress(downloaded, downloadTotal, percent)
        } else if (manifest.bytesToDownload() > 0) {
            downgradeStatus = "bytes to dl > 0"
            view.setConfirmEnabled(false)
            view.showInitialText()
        } else {
            downgradeStatus = "none"
            view.setConfirmEnabled(true)
            // Passing 0 for percent has no effect, because the view's finished branch fills the
            // bar anyway.
            view.showProgress(downloadTotal, downloadTotal, 0)
        }
    }

    fun onWifiOnlyChanged(isChecked: Boolean) {
        // The checkbox value is inverted before it is shown, stored in the monitor and tracked.
        // updateSpaceRequired then reruns the check under the new setting.
        val pushEnabled = !isChecked
        view.setWifiOnlyChecked(pushEnabled)
        networkMonitor.setWifiOnly(pushEnabled)
        updateSpaceRequired()
        analytics.track(if (pushEnabled) AnalyticsEvents.settingsPrivateCloudWifiOn else AnalyticsEvents.settingsPrivateCloudWifiOff)
    }

    /**
     * Adds downgrade context to the base tracking parameters. downgradeStatus holds the last
     * branch taken in onDownloadProgress or checkSpaceAndDownload.
     */
    override fun getTrackParams(product: Product?): MutableMap<String, Any> {
        val c = if (downloadRequired) "dl-wait" else "normal"
        return super.getTrackParams(product).apply {
            putAll(mapOf(
                PremiumTrackingKeys.TYPE_KEY to c,
                PremiumTrackingKeys.SPACESAVER_ENABLED_KEY to spaceSaverWasEnabled,
                PremiumTrackingKeys.SPACESAVED_ITEMS_KEY to spaceSaver.countRecords(manifest),
                PremiumTrackingKeys.SYNCED_ITEMS_KEY to manifest.uploadedFileCount(),
                "bytes to download" to manifest.bytesToDownload(),
                "downgrade disabled" to downgradeStatus))
        }
    }

    private fun checkSpaceAndDownload(silent: Boolean) {
        downgradeStatus = "bytes to dl > 0"
        view.setConfirmEnabled(false)
        val available = FileUtils.getAvailableStorageBytes()
        // The needed space is the summed viewable sizes scaled by SIZE_FACTOR and truncated to
        // whole bytes.
        val toSave = (spaceSaver.sumViewableSizes(manifest) * PremiumTrackingKeys.SIZE_FACTOR).toLong()
        // With too little storage, OK stays disabled, the dialog shows the needed and available
        // figures, and nothing is synced.
        if (available < toSave) {
            view.setTitle(activity.getString(R.string.downgrade_title_in_progress))
            view.setSubtitle(activity.getString(R.string.need_x_yourself, FileUtils.formatSizeDecimal(toSave), FileUtils.formatSizeDecimal(available)))
        } else {
            // Sync is switched on, if it was off, before manifest.sync runs.
            if (!accountManager.isSyncOn) {
                accountManager.setSyncEnabled(true)
            }
            // If space saver is enabled it is only switched off. Otherwise a space save pass
            // starts on the IO scheduler, and nothing waits for its result.
            if (spaceSaver.isEnabled) {
                spaceSaver.isEnabled = false
            } else {
                Observable.fromCallable(Callable { spaceSaver.startSpaceSave(Single.just(manifest)) }).subscribeOn(Schedulers.io()).subscribe()
            }
            manifest.sync()
            if (!silent) {
                view.showInitialText()
                view.setWifiOnlyChecked(networkMonitor.latestStatus().wifiOnly)
            }
        }
    }
}
