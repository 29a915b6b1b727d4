/*
 * Loads the shared vault manifests into sorted album models for the view, keeps each model current
 * as records change, and writes drag reordering back into the manifests. reloadAlbums builds one
 * SharedAlbumModel per manifest on an io thread, drops nulls, sorts the models by order and hands
 * the list to the view on the main thread. Every stream is bound to the view's lifecycle. Each
 * callback re-reads `view` because the view may be gone by the time the callback runs. showAlbums
 * counts visits to the tab in preferences and may show an invite dialog once.
 */
package unnamed

import rx.functions.Func2
import rx.Observable
import rx.functions.Action1
import rx.functions.Func1
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import unnamed.SharingPreferences.getAvailableVaults
import unnamed.SharingPreferences.shareReminderDialogShownKey
import unnamed.SharingPreferences.shareTabViewCountKey
import unnamed.SharingPreferences.shareTabViewTimeKey

import android.content.Context
import android.content.Intent
import com.getkeepsafe.manifests.ChangeSet
import com.getkeepsafe.manifests.ManifestRecord
import com.galtetor.app.App
import com.galtetor.app.familyvault.settings.view.CreateVaultActivity
import com.galtetor.core.manifests.storage.media.MediaManifest
import java.util.concurrent.TimeUnit

class SharedAlbumsPresenter(
        private val accountManager: AccountManager2 = App.getAccountManager(),
        private val manifests: ManifestRepository = App.getManifestRepository(),
        private val analytics: Analytics = App.getAnalytics()
) : AlbumsPresenter() {

    /**
     * Besides building the list, each manifest gets its own streams for added and modified
     * records, and these keep updating single albums after the list is delivered.
     */
    override fun reloadAlbums() {
        this.view?.let { vw ->
            manifests.sharedVaultManifests()
                    .subscribeOn(Schedulers.io())
                    .compose(vw.observeLifecycle().bindToLifecycle())
                    .map { manifest: MediaManifest ->
                        val view = view ?: return@map null
                        // When no model is built, null is emitted here and NonNullFilter drops it
                        // before sorting, since the comparator dereferences both sides with !!.
                        val album = createAlbumModel(manifest) ?: return@map null

                        val manifestId = manifest.manifestId()
                        // Any FileRecord added to this manifest rebuilds the whole model and
                        // replaces the album in the view, matched by manifest id.
                        manifest.recordAddedObservable()
                                .compose(view.observeLifecycle().bindToLifecycle())
                                .subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .ofType(FileRecord::class.java)
                                .subscribe {
                                    createAlbumModel(manifest)?.let {
                                        this.view?.updateAlbum(manifestId, it)
                                    }
                                }

                        // Handle modification event to update the album model
                        manifest.recordModifiedObservable()
                                .compose(view.observeLifecycle().bindToLifecycle())
                                .map(RecordChangeMapper)
                                .subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe { record ->
                                    if (record is FolderRecord) {
                                        /**
                                         * A folder change passes only the folder record's id to
                                         * the view, instead of a rebuilt model.
                                         */
                                        this.view?.updateAlbum(manifestId, record.id())
                                    } else if (record is NamedRecord) {
                                        // Any other NamedRecord change rebuilds the model from the
                                        // manifest. Records of neither type are ignored.
                                        createAlbumModel(manifest)?.let {
                                            this.view?.updateAlbum(manifestId, it)
                                        }
                                    }
                                }

                        return@map album
                    }
                    .filter(NonNullFilter)
                    .toSortedList(SharedAlbumDateComparator)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ this.view?.setSharedAlbums(it as MutableList<SharedAlbumModel>) }, ErrorLogger)
        }
    }

    /**
     * Returns null when no view is attached, because the model is built with the Context that the
     * view supplies.
     */
    private fun createAlbumModel(manifest: MediaManifest): SharedAlbumModel? {
        this.view?.let {
            return it.runWithContext { context ->
                SharedAlbumModel.create(manifest, context, accountManager)
            }
        }

        return null
    }

    override fun showAlbums() {
        recordLaunchAndMaybePrompt()
    }

    /**
     * While the reminder flag is unset, each call bumps the visit count and stamps the current
     * time. The invite query runs only when the stored count already exceeds 5, more than 7 days
     * have passed since the stamp, and more than one vault is available. Example: with a stored
     * count of 6, a stamp 8 days old and two vaults, the query starts and the count becomes 7 with
     * a fresh stamp. A visit within the next 7 days then skips the query.
     */
    private fun recordLaunchAndMaybePrompt() {
        view?.let { vw ->
            val prefs = getPrefs(App.getInstance())
            if (!prefs.getBooleanPref(shareReminderDialogShownKey)) {
                var count = prefs.getIntPref(shareTabViewCountKey)
                val lastPrompt = prefs.getLongPref(shareTabViewTimeKey)
                if (count > LAUNCH_THRESHOLD
                        && System.currentTimeMillis() - lastPrompt > PROMPT_INTERVAL_MILLIS
                        && getAvailableVaults().size > 1) {
                    App.getManifestRepository()
                            .sharedVaultManifests()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(vw.observeLifecycle().bindToLifecycle())
                            .flatMap(RecordsSelector)
                            .takeFirst { it is UserProfileRecord && it.id() != accountManager.getAccountTrackingId() }
                            .count()
                            .subscribe {
                                // The dialog is shown only when no other member was found. The
                                // shown flag is then saved, so later calls skip the whole check.
                                if (it == 0) {
                                    this.view?.let { current ->
                                        current.showInviteDialog()
                                        val editor = prefs.edit()
                                        editor.putBoolean(shareReminderDialogShownKey, true)
                                        editor.apply()
                                    }
                                }
                            }
                }
                // Runs on every pass without waiting for the async query, so the query's result
                // never affects the stored count or stamp.
                val editor = prefs.edit()
                editor.putInt(shareTabViewCountKey, ++count)
                editor.putLong(shareTabViewTimeKey, System.currentTimeMillis())
                editor.apply()
            }
        }
    }

    /**
     * Uses start != end only as a trigger. It then rewrites every album's order from the view's
     * current list, not just the moved pair.
     */
    override fun onItemMoved(row: AdapterItem<*>, start: Int, end: Int) {
        if (start != end) {
            view?.let {
                val albums = it.getAlbums()
                // Each album's manifest is looked up, then zipWith pairs the nth manifest emitted
                // with n; for example, the third emitted gets 2.
                Observable.from<Album>(albums)
                        .subscribeOn(Schedulers.computation())
                        .flatMap { manifests.manifestById(it.getManifestId()).toObservable() }
                        .zipWith(Observable.range(0, albums.size), PairFactory)
                        .subscribe({
                            // Inside the update batch, the current account's UserProfileRecord
                            // receives the paired index as its order. A manifest without such a
                            // record is left unchanged.
                            it.first.performUpdates(10018, {
                                val updateRecord = it.first.getRecord(accountManager.getAccountTrackingId()) as UserProfileRecord?
                                updateRecord?.let { profile -> profile.setOrder(it.second.toLong()) }
                            })
                        }, { Logger.w(it, "%s", LazyString { "Error loading album manifest" }) })
            }
        }
    }

    /**
     * Flattens a manifest into its records so the invite check can search them.
     */
    private object RecordsSelector : Func1<MediaManifest, Observable<ManifestRecord>> {
        override fun call(manifest: MediaManifest): Observable<ManifestRecord> {
            return manifest.records()
        }
    }

    /**
     * Reduces a change entry to its changed record so the modification handler can branch on
     * record type.
     */
    private object RecordChangeMapper : Func1<ChangeSet.RecordChanges, ManifestRecord> {
        override fun call(t: ChangeSet.RecordChanges): ManifestRecord {
            return t.record
        }
    }

    private object NonNullFilter : Func1<SharedAlbumModel?, Boolean> {
        override fun call(albumModel: SharedAlbumModel?): Boolean {
            return albumModel != null
        }
    }

    /**
     * Sorts ascending by each model's order, relying on NonNullFilter having removed nulls
     * upstream.
     */
    private object SharedAlbumDateComparator : Func2<SharedAlbumModel?, SharedAlbumModel?, Int> {
        override fun call(t1: SharedAlbumModel?, t2: SharedAlbumModel?): Int {
            return t1!!.order.compareTo(t2!!.order)
        }
    }

    private object PairFactory : Func2<MediaManifest, Int, Pair<MediaManifest, Int>> {
        override fun call(mediaManifest: MediaManifest, t1: Int): Pair<MediaManifest, Int> {
            return mediaManifest to t1
        }
    }

    /**
     * Logs any failure of the shared album load. The message is handed to LazyString as a provider
     * instead of as a ready string.
     */
    private object ErrorLogger: Action1<Throwable> {
        override fun call(t: Throwable) {
            Logger.e(t, "%s", LazyString(ErrorMessageProvider))
        }

        private object ErrorMessageProvider : Function0<String> {
            override fun invoke(): String {
                return "Error loading shared albums"
            }
        }
    }

    /**
     * Builds the join screen intent from whatever Context the view's startActivity supplies.
     */
    private object JoinVaultIntentFactory: Function1<Context, Intent> {
        override fun invoke(p1: Context): Intent {
            return CreateVaultActivity.intent(p1, CreateVaultActivity.Action.JOIN);
        }
    }

    /**
     * Same as the join factory but opens the create flow.
     */
    private object CreateVaultIntentFactory: Function1<Context, Intent> {
        override fun invoke(p1: Context): Intent {
            return CreateVaultActivity.intent(p1, CreateVaultActivity.Action.CREATE);
        }
    }

    /**
     * These constants gate the invite prompt: more than 5 visits and more than 7 days since the
     * last stamp.
     */
    companion object {
        private val PROMPT_INTERVAL_MILLIS = TimeUnit.DAYS.toMillis(7);
        private val LAUNCH_THRESHOLD = 5;
    }

    fun startJoinVault() {
        view?.let { it.startActivity(JoinVaultIntentFactory) }
    }

    fun startCreateVault() {
        view?.let { it.startActivity(CreateVaultIntentFactory) }
    }
}
