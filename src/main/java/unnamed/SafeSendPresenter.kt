/*
 * Loads the media manifest, decrypts the preview of each requested item that has a previewable one
 * into the cache directory, uploads each under a random path and then posts the list of paths as
 * one record. The response key or an error goes to the attached view. The pipeline starts only on
 * the first attachView; later attaches replay the stored key or failure, and show nothing while it
 * is still running.
 */
package unnamed

import rx.Single
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber
import android.media.ExifInterface

import com.galtetor.app.App
import com.galtetor.core.manifests.storage.media.MediaManifest
import com.galtetor.core.utilities.FileUtils

import java.io.File
import java.util.UUID

class SafeSendPresenter(
        private val ids: List<String>,
        private val cacheDir: File,
        private val safeSendApi: AccountsApi = AccountsApi(),
        private val manifestSingle: Single<MediaManifest> = App.getManifestRepository().mediaManifests,
        private val analytics: AnalyticsHub = App.getAnalytics()
) : Presenter<SafeSendView>() {
    private var subscription: Subscription? = null
    private var uploadKey: String? = null
    private var failed = false

    override fun attachView(view: SafeSendView) {
        super.attachView(view)

        if (subscription == null) {
            subscription = manifestSingle.toObservable()
                    .subscribeOn(Schedulers.io())
                    .flatMapIterable { it.toViewables() }
                    .filter { MimeTypes.isPreviewable(it.mimetype) && it.hasFile(MediaVariant.PREVIEW) }
                    .map { it.exportPreview() }
                    .flatMap { (file, name) ->
                        safeSendApi.uploadFile(file, name)
                                .doOnTerminate { file.delete() }
                                .doOnUnsubscribe { file.delete() }
                                .map { name }
                    }
                    .toList()
                    .flatMap { safeSendApi.addRecord(AccountsApi.AddRecordRequestBody(it)) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The key is kept so a view attached later can be shown the same result.
                        if (it.isSuccessful) {
                            uploadKey = it.body()
                            this.view?.showResult(it.body()!!)
                            analytics.track(AnalyticsEvents.safesend)
                        } else {
                            failed = true
                            this.view?.showError()
                        }
                    }, {
                        // the message is only built when the log line is written
                        Timber.e(it, "%s", LazyString { "Error uploading files for safe send" })
                        failed = true
                        this.view?.showError()
                    })
        } else {
            val key = uploadKey
            if (key != null) {
                view.showResult(key)
            } else if (failed) {
                view.showError()
            }
        }
    }

    private fun MediaManifest.toViewables(): List<MediaItem> {
        return this@SafeSendPresenter.ids.map {
            // Each id must resolve to a FileRecord; any other result makes the cast throw, which
            // ends the stream in the error branch.
            val record = getRecord(it) as FileRecord
            record.viewableMedia()
        }
    }

    private fun MediaItem.exportPreview(): Pair<File, String> {
        val exportedFile = File(cacheDir, name)
        FileUtils.decryptFile(getFile(MediaVariant.PREVIEW), exportedFile)
        // The decrypted copy gets the item's exifOrientation written into its EXIF orientation
        // tag.
        if (MimeTypes.supportsExif(mimetype)) {
            ExifInterface(exportedFile.absolutePath).apply {
                setAttribute(ExifInterface.TAG_ORIENTATION, this@exportPreview.exifOrientation.toString())
                saveAttributes()
            }
        }
        return exportedFile to uploadPath(exportedFile)
    }

    private fun uploadPath(file: File): String {
        // Gives paths shaped like "uuid/uuid.jpg"; a file with no extension yields a path ending
        // in a dot.
        return "${UUID.randomUUID()}/${UUID.randomUUID()}.${file.extension}"
    }
}
