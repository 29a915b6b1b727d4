/*
 * Backs the media sync settings screen by reading account, space-saver, manifest, transfer and
 * network state and pushing file counts, sync progress and storage size into MediaSettingsView.
 * Once the view is attached, transfer-status and network-change streams bound to its lifecycle
 * re-run onBlobStatus on the main thread. The user callbacks change sync, Wi-Fi-only and
 * space-saver settings. Turning sync off or enabling space saver can first route through a prompt.
 * Many paths read the media manifest with blocking calls on the calling thread.
 */
package unnamed

import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import com.galtetor.app.App
import com.galtetor.core.manifests.storage.media.MediaManifest

class MediaSettingsPresenter(
    private val accountManager: AccountManager2 = App.getAccountManager(),
    private val spaceSaver:SpaceSaver = App.getSpaceSaver(),
    private val manifestSingle: Single<MediaManifest> = App.getManifestRepository().mediaManifests,
    private val blobIOTaskQueue: BlobTransferManager = App.getBlobTransferManager(),
    private val networkMonitor: NetworkStatusMonitor = App.getNetworkStatusMonitor()
): Presenter<MediaSettingsView>() {

    //region Lifecycle
    override fun attachView(view: MediaSettingsView) {
        super.attachView(view)
        view.setSyncEnabled(accountManager.isSyncOn())
        view.setAccountStatus(accountManager.plan)
        view.setSpaceSaverEnabled(spaceSaver.isEnabled())
        updateStorageSize()

        // onBackpressureLatest keeps only the newest status when updates arrive faster than the
        // main thread handles them.
        blobIOTaskQueue.status
            .bindLifecycle(view.observeLifecycle())
            .onBackpressureLatest()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onBlobStatus)

        // A network change carries no status, so the current one is read synchronously and
        // re-evaluated.
        networkMonitor.observable()
            .bindLifecycle(view.observeLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onBlobStatus(blobIOTaskQueue.status.toBlocking().first()) }
    }
    //endregion

    //region Blob Status
    fun onBlobStatus(status: BlobTransferManager.Status) {
        // With push disabled, only the totals are shown, without progress.
        if(!accountManager.isPushEnabled()) {
            refreshFileCounts()
        } else {
            val manifest = manifestSingle.toBlocking().value()
            // True when the uploaded count reaches the device limit. For example, limit 1000 with
            // 1000 uploaded skips the upload-progress branch.
            val allUploaded = manifest.uploadedFileCount() >= accountManager.getDeviceLimit()
            val connected = networkMonitor.latestStatus().isAllowed()
            val syncOn = accountManager.isSyncOn()
            // Branches are checked in order. For example, sync on, no uploads left, 3 downloads
            // and a connection shows download progress of 3, while pending uploads without a
            // connection show the remaining download count instead.
            when {
                syncOn && status.remainingUploads > 0 && !allUploaded -> if(connected) {
                    view?.showUploadProgress(status.remainingUploads)
                } else {
                    showDownloadRemaining()
                }
                syncOn && status.remainingDownloads > 0 -> if(connected) {
                    view?.showDownloadProgress(status.remainingDownloads)
                } else {
                    showDownloadRemaining()
                }
                !syncOn -> view?.setFileCount(manifest.fileCount())
                allUploaded -> view?.setNonUploadedFileCount(manifest.nonUploadedFileCount())
                else -> view?.showAllSynced()
            }
            // The synced figure is 0 whenever sync is off and is measured against the device
            // limit.
            view?.setFileCounts(if(syncOn) manifest.uploadedFileCount() else 0, accountManager.getDeviceLimit())
            updateStorageSize()
        }
    }

    private fun refreshFileCounts() {
        // Posted to the main thread because it sets view state.
        AppExecutors.runOnMain {
            view?.setFileCounts(0, accountManager.getDeviceLimit())
            view?.setFileCount(manifestSingle.toBlocking().value().fileCount())
        }
    }

    private fun showDownloadRemaining() {
        view?.showDownloadProgress(blobIOTaskQueue.status.toBlocking().first().remainingDownloads)
    }
    //endregion

    //region Callbacks
    fun setWifiOnly(wifiOnly: Boolean) {
        networkMonitor.setWifiOnly(wifiOnly)
        App.getAnalytics().track(if(wifiOnly) {
            AnalyticsEvents.settingsPrivateCloudWifiOn
        } else {
            AnalyticsEvents.settingsPrivateCloudWifiOff
        })
    }

    fun setSyncEnabled(enabled: Boolean) {
        val manifest = manifestSingle.toBlocking().value()
        // Turning sync off is intercepted. With space saver on, the user is prompted. With bytes
        // still to download, those downloads are scheduled and a prompt is shown. Both cases
        // return with sync unchanged.
        if(!enabled) {
            val bytesToDownload = manifest.bytesToDownload()
            if(spaceSaver.isEnabled()) {
                promptSpaceSaver()
                return
            } else if(bytesToDownload > 0) {
                spaceSaver.scheduleDownloads(manifest)
                view?.showDownloadPrompt(bytesToDownload, "private_cloud_settings")
                App.getAnalytics().track(AnalyticsEvents.privateCloudDialogSpaceWarning, "type", "regular")
                return
            }
        }

        accountManager.setSyncEnabled(enabled)
        // The view reflects the account manager's resulting state rather than the requested value.
        view?.setSyncEnabled(accountManager.isSyncOn())

        if(enabled) {
            App.getAnalytics().track(AnalyticsEvents.settingsPrivateCloudOn)
            view?.setFileCounts(manifest.uploadedFileCount(), accountManager.getDeviceLimit())
            view?.showAllSynced()
            manifest.nonIncrementalSync()
        } else {
            App.getAnalytics().track(AnalyticsEvents.settingsPrivateCloudOff)
            // Turning sync off cancels pending downloads and drops the synced count to 0.
            blobIOTaskQueue.cancelDownloads()
            view?.setFileCount(manifest.fileCount())
            view?.setFileCounts(0, accountManager.getDeviceLimit())
        }

        view?.setSpaceSaverEnabled(spaceSaver.isEnabled())
        updateStorageSize()
    }

    fun requestSpaceSaverDialog() {
        // Offered only while sync is on. The dialog callback prompts when space saver is already
        // on. Otherwise it cancels all transfers on a background executor, enables space saver and
        // starts space-saving, refreshing the storage size once that completes.
        if(accountManager.isSyncOn()) {
            view?.showDialog(Feature.SPACE_SAVER) {
                if(spaceSaver.isEnabled()) {
                    promptSpaceSaver()
                } else {
                    AppExecutors.execute { blobIOTaskQueue.cancelAll() }
                    spaceSaver.isEnabled = true
                    SpaceSaver.scheduleUpdates(manifestSingle)
                    spaceSaver.startSpaceSave(manifestSingle)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ updateStorageSize() })
                    view?.setSpaceSaverEnabled(true)
                }
            }
        }
    }

    private fun promptSpaceSaver() {
        // Adds 10% headroom to the viewable size, so 1,000 bytes becomes 1,100. A size of 0 skips
        // the prompt and disables space saver directly.
        val size = (spaceSaver.sumViewableSizes(manifestSingle.toBlocking().value()) * 1.1).toLong()
        if(size > 0) {
            view?.showSpaceSaverPrompt(size, "private_cloud_settings")
            App.getAnalytics().track(AnalyticsEvents.privateCloudDialogSpaceWarning, "type", "space-saver")
        } else {
            disableSpaceSaver()
        }
    }

    fun disableSpaceSaver() {
        spaceSaver.isEnabled = false
        updateStorageSize()
        view?.setSpaceSaverEnabled(false)
    }

    fun onAllDownloaded() {
        // Push is turned off only when nothing is left to download.
        if(manifestSingle.toBlocking().value().bytesToDownload() == 0L) {
            accountManager.setPushEnabled(false)
            refreshFileCounts()
            App.getAnalytics().track(AnalyticsEvents.settingsPrivateCloudDelete)
        }
    }

    fun openStorageSettings() {
        view?.startActivityWith { UpsellIntents.hardUpsellIntent(it, PremiumTrackingKeys.PRIVATE_CLOUD_STATUS_KEY) }
    }

    /**
     * Shows the summed viewable size, or 0 with space saver off, computed on the computation
     * scheduler and dropped if the view lifecycle ends.
     */
    private fun updateStorageSize() {
        view?.let { currentView ->
            manifestSingle.toObservable()
                    .bindLifecycle(currentView.observeLifecycle())
                    .map { if(spaceSaver.isEnabled()) spaceSaver.sumViewableSizes(it) else 0L }
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { currentView.setStorageSize(it) }
        }
    }
    //endregion
}
