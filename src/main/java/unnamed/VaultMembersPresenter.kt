/*
 * Drives the vault members screen for one manifest. On attach it loads the named record and member
 * profiles once, then follows added, deleted and modified records so the view's member list, owner
 * and vault name stay current. In the FAMILY_VAULT edition it also mirrors transfer status as an
 * offline banner or a progress count. Every subscription made in attachView is bound to the view
 * lifecycle and delivers on the main thread.
 */
package unnamed

import rx.android.schedulers.AndroidSchedulers.mainThread
import rx.functions.Action0
import rx.functions.Action1
import rx.schedulers.Schedulers
import com.galtetor.app.App
import com.galtetor.app.familyvault.settings.VaultInviteActivity
import com.galtetor.core.endpoints.sharing.SharedVaultApi

class VaultMembersPresenter(
        manifestId: String,
        manifestRepository: ManifestRepository = App.getManifestRepository(),
        private val accountManager: AccountManager2 = App.getAccountManager(),
        private val blobIOTaskQueue: BlobTransferManager = App.getBlobTransferManager(),
        private val networkMonitor: NetworkStatusMonitor = App.getNetworkStatusMonitor(),
        private val sharedVaultApi: SharedVaultApi = SharedVaultApi(),
        private val analytics: Analytics = App.getAnalytics()
) : Presenter<VaultMembersView>() {
    private val manifestId: String = manifestId
    /**
     * Owner id of the vault; it stays empty until the named record is read, or when that record
     * has no owner.
     */
    private var ownerId = ""
    /**
     * Built once at construction; each pipeline and action below subscribes to this same single
     * separately.
     */
    private val manifestSingle = manifestRepository.manifestById(manifestId)

    override fun attachView(view: VaultMembersView) {
        super.attachView(view)

        // Transfer status is shown only in the FAMILY_VAULT edition.
        if (flavor == AppEdition.FAMILY_VAULT) {
            blobIOTaskQueue.status.bindLifecycle(view.observeLifecycle())
                    .distinctUntilChanged()
                    .observeOn(mainThread())
                    .subscribe { status ->
                        val networkStatus = networkMonitor.latestStatus()
                        // The branch order sets priority: being offline hides transfer counts, and
                        // uploads win over downloads. For example, with 3 uploads and 5 downloads
                        // left, the view shows upload progress for 3.
                        when {
                            !networkStatus.isAllowed() -> view.setOfflineBanner(networkStatus.wifiOnly)
                            status.remainingUploads > 0 -> view.showProgress(false, status.remainingUploads)
                            status.remainingDownloads > 0 -> view.showProgress(true, status.remainingDownloads)
                            else -> view.showNoProgress()
                        }
                    }
        }

        // Initial load: toList emits only after the records stream completes, so the view gets one
        // full snapshot rather than one update per record.
        manifestSingle
                .subscribeOn(Schedulers.io())
                .flatMapObservable(RecordsSelector)
                .bindLifecycle(view.observeLifecycle())
                .filter(MemberRecordFilter)
                .toList()
                .observeOn(mainThread())
                .subscribe { records ->
                    val namedRecord = records.find { it is NamedRecord }
                    // A missing named record and a null owner both become an empty owner id.
                    ownerId = if (namedRecord != null) (namedRecord as NamedRecord).owner() ?: "" else ""
                    view.setOwnerInfo(ownerId, accountManager.accountTrackingId)
                    view.setVaultName(if (namedRecord != null) (namedRecord as NamedRecord).name() ?: "" else "")
                    view.setMembers(records.filterIsInstance<UserProfileRecord>()
                            .map { VaultMembersView.VaultMember(it.username(), it.id()) })
                }

        // Live additions: only profile records reach the view, because ofType drops every other
        // type.
        manifestSingle.flatMapObservable(RecordAddedSelector)
                .bindLifecycle(view.observeLifecycle())
                .subscribeOn(Schedulers.io())
                .ofType(UserProfileRecord::class.java)
                .observeOn(mainThread())
                .subscribe(MemberAddedSubscriber(view))

        // Deleted profiles are reduced to their id, which is the key the view removes by.
        manifestSingle.flatMapObservable(RecordDeletedSelector)
                .bindLifecycle(view.observeLifecycle())
                .subscribeOn(Schedulers.io())
                .ofType(UserProfileRecord::class.java)
                .map(MemberIdMapper)
                .observeOn(mainThread())
                .subscribe(MemberRemovedSubscriber(view))

        // A profile change replaces that member by id, and a named-record change refreshes the
        // owner and the name.
        manifestSingle.flatMapObservable(RecordModifiedSelector)
                .bindLifecycle(view.observeLifecycle())
                .subscribeOn(Schedulers.io())
                .filter(RecordChangeFilter)
                .map { it.record }
                .observeOn(mainThread())
                .subscribe { changedRecord ->
                    if (changedRecord is UserProfileRecord) {
                        view.updateMember(changedRecord.id(), VaultMembersView.VaultMember(changedRecord.username(), changedRecord.id()))
                    } else if (changedRecord is NamedRecord) {
                        ownerId = changedRecord.owner() ?: ""
                        view.setOwnerInfo(ownerId, accountManager.accountTrackingId)
                        view.setVaultName(changedRecord.name() ?: "")
                    }
                }
    }

    /**
     * Shows the new name at once, before the manifest write runs on an io thread.
     */
    fun renameVault(name: String) {
        view?.setVaultName(name)
        manifestSingle
                .subscribeOn(Schedulers.io())
                .subscribe(RenameVaultAction(name))
    }

    /**
     * Progress stays visible until leaving ends; view calls are null-safe because the view may
     * have detached by then.
     */
    fun leaveVault() {
        view?.setProgressVisible(true)
        VaultLeaver.leaveVault(manifestId, manifestSingle, sharedVaultApi)
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread())
                .subscribe(Action0 {
                    analytics.track(AnalyticsEvents.sharingAlbumSettingsLeave)
                    view?.setProgressVisible(false)
                    // On success the user is sent to the main screen and this screen closes.
                    view?.startActivityUnlockedWith(MainActivityIntentFactory)
                    view?.finish()
                }, Action1 { throwable ->
                    Logger.e(throwable, "%s", LazyString { "Error leaving vault $manifestId" })
                    // On failure the progress is hidden and an error is shown, and the screen
                    // stays open.
                    view?.setProgressVisible(false)
                    view?.showLeaveError()
                })
    }

    fun invite() {
        // Opens the invite screen for this vault's manifest id.
        view?.startActivityUnlockedWith { context -> VaultInviteActivity.intent(context, manifestId) }
    }
}
