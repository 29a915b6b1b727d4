/*
 * Drives a vault picker screen's loading, enabled and status state. attachView sets the initial
 * loading and enabled state. bindView subscribes to shared-vault manifests, blob transfer status
 * and import/export progress, all bound to the view's lifecycle and delivered on the main thread.
 * In the family-vault edition it also fetches the server vault list and stores that list, plus the
 * names found in each vault's records, in SharingPreferences. Transfer counts and the device limit
 * collapse into one StatusIndicatorView state, menu clicks launch activities or run checks, and
 * showPremiumPrompts opens at most one upsell screen.
 */
package unnamed

import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.galtetor.app.App
import com.galtetor.app.familyvault.settings.view.VaultSettingsActivity
import com.galtetor.app.help.HelpActivity
import com.galtetor.app.service.ImportExportService
import com.galtetor.app.settings.view.MainSettingsActivity
import com.galtetor.app.sync.PrivateCloudActivity
import com.galtetor.core.endpoints.sharing.SharedVaultApi
import com.galtetor.core.manifests.storage.media.MediaManifest
import com.radaee.viewlib.R
import java.net.UnknownHostException
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Observes changes in:
 * - the active vault's name and shows it if in family vault flavor
 */
class VaultSettingsPresenter(
    private val progressAdapter: ProgressSnackbarController,
    private val accountManager: AccountManager2 = App.getAccountManager(),
    private val manifest: rx.Single<MediaManifest> = App.getManifestRepository().mediaManifests,
    private val manifestType: ManifestType = App.getManifestRepository().currentType,
    private val premiumAspect: AdConfig2 = App.getAdConfig(),
    private val blobIOTaskQueue: BlobTransferManager = App.getBlobTransferManager(),
    private val statusObservable: rx.Observable<StorageTaskQueue.TaskStats> = ImportExportService.getProgressUpdates(),
    private val sharedVaultApi: SharedVaultApi = SharedVaultApi(),
    private val manifestRepository: ManifestRepository = App.getManifestRepository()
) : Presenter<AlbumPickerView2>(), Toolbar.OnMenuItemClickListener {

    override fun attachView(view: AlbumPickerView2) {
        super.attachView(view)
        // Loading is shown only for the primary manifest with a verified account; any other
        // manifest type starts without it.
        view.setLoading(manifestType == ManifestType.PRIMARY && accountManager.hasVerifiedAccount())
        view.showEmptyState()
        if (flavor.hasSharedAlbums() && SharingPreferences.getSharingEnabled()) {
            view.finishView()
            view.setEnabled(true)
            view.hideProgress()
        } else {
            view.setEnabled(false)
        }
    }

    fun bindView() {
        // Everything below runs only while a view is attached; with no view, no subscriptions are
        // made.
        view?.apply {
            if (flavor.hasSharedAlbums() && SharingPreferences.getSharingEnabled()) {
                // Pending backup notifications are cancelled through a context from the view
                // before the shared-vault streams start.
                runWithContext {
                    BackupNotifier.cancel(it)
                }
                // Shared by every manifest the outer stream emits, so the pending-changes check
                // below shows the empty state at most once per bindView call.
                var hasShown = false
                manifestRepository.sharedVaultManifests()
                    .bindLifecycle(observeLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Each emitted manifest gets its own inner subscription, so every later
                        // record addition re-shows the empty state for as long as the view's
                        // lifecycle lasts.
                        it.recordAddedObservable()
                            .bindLifecycle(observeLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                showEmptyState()
                            }
                        if (!hasShown) {
                            // Manifests are checked for changes since the last view only until one
                            // has some; after that, hasShown stays true for this binding.
                            if (!VaultChanges.getChangesSinceLastView(it).isEmpty()) {
                                showEmptyState()
                                hasShown = true
                            }
                        }
                    }
            }
            if (flavor == AppEdition.FAMILY_VAULT) {
                // With no active vault the generic family-vault title is set. With an active vault
                // whose name is stored, that name is shown as a toast. A missing name falls back
                // to the same generic title.
                ActiveVaultPrefs.getActiveVault().let {
                    if (it == null) {
                        setTitleRes(R.string.family_vault)
                    } else {
                        SharingPreferences.getVaultName(it)?.let {
                            showToast(it)
                        } ?: setTitleRes(R.string.family_vault)
                    }
                }
            } else {
                setTitleRes(R.string.app_name)
            }
            // Both status streams touch the view, so they are observed on the main thread and tied
            // to the view lifecycle.
            blobIOTaskQueue.status
                .bindLifecycle(observeLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateCloudState(it)
                }
            statusObservable
                .bindLifecycle(observeLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    onSyncStatus(it)
                }

            // The view is passed explicitly because loadSharedVaults takes a non-null view instead
            // of reading the nullable property.
            loadSharedVaults(this)
        }
    }

    private fun loadSharedVaults(view: AlbumPickerView2) {
        if (flavor == AppEdition.FAMILY_VAULT) {
            sharedVaultApi
                .listVaults()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // As a set, the comparison with the stored vaults ignores order and
                    // duplicates: a list [a, b, a] against a stored {b, a} matches, so nothing is
                    // written and no progress is shown.
                    val vaultSet = it.toSet()

                    if (view.runWithContext { SharingPreferences.getAvailableVaults(it) } != vaultSet) {
                        SharingPreferences.setAvailableVaults(vaultSet)
                        view.showProgress()
                    }

                    // Tracking id of the local account; only records owned by it get the default
                    // name below.
                    val ownerId = AccountManifestManager.getInstance().accountStore.getOrCreateLocalAccount().trackingId

                    // One subscription per vault emits the manifest's existing records, then its
                    // later additions and modifications, keeping only NamedRecord instances.
                    vaultSet.forEach {
                        val vaultId = it
                        App.getManifestRepository().manifestById(it)
                            .toObservable()
                            .subscribeOn(Schedulers.io())
                            .bindLifecycle(view.observeLifecycle())
                            .flatMap { manifest ->
                                manifest.records()
                                    .concatWith(manifest.recordAddedObservable().mergeWith(manifest.recordModifiedObservable().map {
                                        // Modifications are mapped to their record so they merge
                                        // with additions as one stream; concatWith starts these
                                        // live streams only after records() completes, so existing
                                        // records come first.
                                        it.record
                                    })).ofType(NamedRecord::class.java)
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { record ->
                                record.name().let {
                                    /**
                                     * Blank names are filled with the localized family-vault
                                     * string, but only for records the local account owns; other
                                     * blank-named records are ignored and nothing is stored for
                                     * them.
                                     */
                                    if (it.isNullOrBlank()) {
                                        if (record.owner() == ownerId) {
                                            record.setName(view.getStringResource(R.string.family_vault))
                                            view.showProgress()

                                            // When the renamed record is the active vault, its new
                                            // name is also shown as a toast.
                                            if (record.id() == ActiveVaultPrefs.getActiveVault()) {
                                                view.showToast(record.name())
                                            }
                                        }
                                    } else if (record.name() != SharingPreferences.getVaultName(vaultId)) {
                                        // A non-blank name that differs from the stored one
                                        // replaces it under this vault id; an equal name causes no
                                        // write and no progress display.
                                        SharingPreferences.setVaultName(vaultId, record.name()!!)
                                        view.showProgress()

                                        if (record.id() == ActiveVaultPrefs.getActiveVault()) {
                                            view.showToast(record.name())
                                        }
                                    }
                                }
                            }
                    }
                }, {
                    // An UnknownHostException (a failed DNS lookup) is dropped silently; any other
                    // failure of the vault list call is logged.
                    if (it !is UnknownHostException) {
                        Logger.e(it, "%s", LazyString { "Error retrieving vault list" })
                    }
                })
        }
    }

    fun checkPremium() {
        showPremiumPrompts()
    }

    fun refreshProgress() {
        progressAdapter.dismiss()
    }

    /**
     * Maps a transfer status to one indicator state. With sync off it gives OFF without reading
     * the manifest. Otherwise, checked in order: pending uploads while under the device limit give
     * UPLOADING, pending downloads give DOWNLOADING, being at or over the limit gives ERROR, and
     * anything else gives NORMAL. Example: limit 100, 100 files uploaded, 3 uploads and 0
     * downloads left gives ERROR.
     */
    private fun updateCloudState(status: BlobTransferManager.Status) {
        view?.apply {
            if (!accountManager.isSyncOn) {
                showMessage(StatusIndicatorView.Status.OFF)
            } else {
                manifest
                    .toObservable().bindLifecycle(observeLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ manifest ->
                        val isOverDeviceLimit = manifest.uploadedFileCount() >= accountManager.getDeviceLimit()
                        if (status.remainingUploads > 0 && !isOverDeviceLimit) {
                            showMessage(StatusIndicatorView.Status.UPLOADING)
                        } else if (status.remainingDownloads > 0) {
                            showMessage(StatusIndicatorView.Status.DOWNLOADING)
                        } else if (isOverDeviceLimit) {
                            showMessage(StatusIndicatorView.Status.ERROR)
                        } else {
                            showMessage(StatusIndicatorView.Status.NORMAL)
                        }
                    }, {
                        Logger.e(it, "%s", LazyString { "Error updating private cloud state" })
                    })
            }
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Without an attached view the click is reported as not handled.
        val view = view ?: return false

        when (item.itemId) {
            R.id.action_vaults -> {
                view.startActivityUnlockedWith { VaultSettingsActivity.intent(it, manifestType.id) }
                return true
            }
            R.id.shortcut_to_photos -> {
                // The toggle's result is sent with the analytics event as photos_is_installed.
                val isInstalled = view.runWithContext { AppInstallChecker.toggleKiiSafe(it, "fv-settings") }
                App.getAnalytics().track(
                    AnalyticsEvents.menuPhotosClick,
                    "photos_is_installed",
                    isInstalled)
                return true
            }
            R.id.menu_settings -> {
                view.startActivityUnlockedWith { MainSettingsActivity.createIntent(it) }
                return true
            }
            R.id.menu_help -> {
                view.startActivityUnlockedWith { HelpActivity.getStartIntent(it) }
                return true
            }
            // The diagnostic entries need an activity rather than just a context, so they go
            // through runOnActivity.
            R.id.menu_fix_manifest -> {
                view.runOnActivity {
                    checkManifest(it, manifest)
                }
                return true
            }
            R.id.menu_fix_activity -> {
                view.runOnActivity {
                    checkActivity(it)
                }
                return true
            }
            R.id.menu_fix_activity_state -> {
                view.runOnActivity {
                    checkActivityState(it)
                }
                return true
            }
            R.id.menu_fix_folder_state -> {
                view.runOnActivity {
                    checkPresenter(it, this@VaultSettingsPresenter)
                }
                return true
            }
            R.id.shortcut_to_applock -> {
                val isInstalled = view.runWithContext { AppInstallChecker.toggleAppLock(it, "hidepicturessettings") }
                App.getAnalytics().track(
                    AnalyticsEvents.menuApplockClick,
                    "applock_is_installed",
                    isInstalled)
                return true
            }

            else -> {
                // Returning false leaves unknown items unconsumed for other menu handlers.
                return false
            }
        }
    }

    fun openPrivateCloud() {
        view?.startActivityUnlockedWith { PrivateCloudActivity.createIntent(it) }
    }

    /**
     * The active flag is compared before and after the update, so setRefreshing runs only on the
     * switch from inactive to active. It passes true when exportCount is zero or less; with
     * exportCount 2 it passes false.
     */
    fun onSyncStatus(stats: StorageTaskQueue.TaskStats) {
        val oldActive = progressAdapter.isActive
        progressAdapter.update(stats)
        if (!oldActive && progressAdapter.isActive) {
            view?.setRefreshing(stats.exportCount <= 0)
        }
    }

    /**
     * Applies only to the primary manifest. If premiumAspect.setEnabled(false) returns true, a
     * reminder dialog is shown first. Then the first true of isMuted, isActive and isTestMode
     * opens one hard upsell screen, with the trial plan, the account's current plan or the basic
     * plan respectively. If none are true, no upsell opens.
     */
    fun showPremiumPrompts() {
        view?.let {
            if (manifestType == ManifestType.PRIMARY) {
                if (premiumAspect.setEnabled(false)) {
                    it.showDialog(ReminderDialogFragment(), "FreePremiumStartedDialogFragment")
                }

                when {
                    premiumAspect.isMuted -> {
                        it.startActivityUnlockedWith { context ->
                            UpsellIntents.hardUpsellIntent(context, PremiumTrackingKeys.TRIAL_EXPIRED_HARD_KEY, PlanType.TRIAL)
                        }
                    }
                    premiumAspect.isActive -> {
                        it.startActivityUnlockedWith { context ->
                            UpsellIntents.hardUpsellIntent(context, PremiumTrackingKeys.PREMIUM_EXPIRED_HARD_KEY, accountManager.plan)
                        }
                    }
                    premiumAspect.isTestMode -> {
                        it.startActivityUnlockedWith { context ->
                            UpsellIntents.hardUpsellIntent(context, PremiumTrackingKeys.UPSELL_DOWNGRADER_KEY, PlanType.BASIC)
                        }
                    }
                }
            }
        }
    }
}
