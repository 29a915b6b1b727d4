/*
 * Caches one loaded MediaManifest per manifest type id and hands manifests out as RxJava Singles,
 * with currentType deciding which one mediaManifests yields. On first request a manifest is
 * created, loaded from storage and cached while a lock is held on the map. For every type except
 * FAKE, creation also starts a background job that prefetches thumbnails and previews, schedules
 * downloads and, when the network status allows it, syncs the manifest. Shared vault manifests are
 * produced by mapping the stored vault ids through the same cache.
 */
package unnamed

import android.content.Context
import com.galtetor.app.App
import com.galtetor.core.manifests.account.AccountManifest
import com.galtetor.core.manifests.storage.media.MediaManifest
import rx.Completable
import rx.Observable
import rx.Single
import rx.schedulers.Schedulers

/**
 * Manages access to manifests, taking into account the current vault.
 */
class ManifestRepository(private val networkMonitor: NetworkStatusMonitor) {

    // Manifest id => loaded manifest
    private val manifestsById = HashMap<String, MediaManifest>()
    /**
     * Created and loaded on first access only, then reused by every later getAccountManifestSingle
     * call.
     */
    private val accountManifest: AccountManifest by lazy {
        AccountManifest.create().apply { load() }
    }

    var currentType: ManifestType = ManifestType.defaultType()

    /**
     * Read on each access, so changing currentType redirects later subscriptions without clearing
     * the cache.
     */
    val mediaManifests: Single<MediaManifest>
        get() = loadManifest(currentType)

    fun loadManifest(type: ManifestType): Single<MediaManifest> {
        // Nothing loads until subscription; the synchronized block makes concurrent first requests
        // for one id create a single manifest, while the lock is held for the whole load.
        return Single.fromCallable {
            synchronized(manifestsById) {
                manifestsById[type.id] ?: createManifest(type).also {
                    manifestsById[type.id] = it
                }
            }
        }
    }

    fun manifestById(manifestId: String): Single<MediaManifest> {
        return loadManifest(ManifestType.typeOrCreate(manifestId))
    }

    fun storageManifestById(storageManifestId: String): Single<MediaManifest> {
        return loadManifest(ManifestType.typeOrCreate(storageManifestId))
    }

    fun getAccountManifestSingle(): Single<AccountManifest> {
        return Single.fromCallable { accountManifest }
    }

    fun sharedVaultManifests(context: Context = App.getInstance()): Observable<MediaManifest> {
        return if (!flavor.hasSharedAlbums()) {
            Observable.empty()
        } else {
            val vaultIds: Set<String> = SharingPreferences.getAvailableVaults(context)
            rx.Observable.from(vaultIds)
                    .filter { id -> !id.isNullOrBlank() }
                    .flatMap { id: String -> manifestById(id).toObservable() }
        }
    }

    private fun createManifest(type: ManifestType): MediaManifest {
        // Types with a static manifest may only be created when the flavor supports static
        // manifests; otherwise an IllegalArgumentException fails the Single.
        require(flavor.hasStaticManifests() || !type.hasStaticManifest())
        val manifest = MediaManifest.forType(type)
        manifest.load()
        if (type !== ManifestType.FAKE) {
            Completable.fromAction {
                // Pre-load vault cache
                val mc = manifest.records()
                        .ofType<MediaRecord>(MediaRecord::class.java)
                        .filter { record -> (record.verificationState() == VerificationState2.VERIFIED
                                && (MimeTypes.isPreviewable(record.mimetype()) || !record.mipmap().file(MediaVariant.ORIGINAL).exists())) }
                // Blocks the io thread while it walks the records; a failing download is logged,
                // and the loop goes on with the next record.
                mc.toBlocking().forEach { record ->
                    try {
                        record.mipmap().get(MediaVariant.THUMBNAIL, App.getBlobTransferManager())
                        record.mipmap().get(MediaVariant.PREVIEW, App.getBlobTransferManager())
                    } catch (e: Exception) {
                        Logger.e(e, "error downloading blob")
                    }
                }
                App.getSpaceSaver().scheduleDownloads(manifest)
                if (networkMonitor.latestStatus().isAllowed(false)) {
                    val migrationPreferences = MigrationPreferences(App.getInstance())
                    // A pending non-incremental sync runs once and its flag is then cleared;
                    // otherwise a normal sync runs.
                    if (migrationPreferences.isNonIncrementalSync(manifest.manifestId())) {
                        manifest.nonIncrementalSync()
                        migrationPreferences.setNonIncrementalSync(manifest.manifestId(), false)
                    } else {
                        manifest.sync()
                    }
                }
            }.subscribeOn(Schedulers.io()).subscribe({ }, { e: Throwable -> Logger.e(e, "error preloading or syncing manifest") })
        }
        return manifest
    }
}
