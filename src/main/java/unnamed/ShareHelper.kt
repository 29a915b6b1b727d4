/*
 * Copies the originals of selected media into the external cache on an IO thread with RxJava, then
 * either queues them as import tasks for the import/export service or shares them with one chosen
 * app through content URIs. Results come back on the main thread, where the one progress dialog
 * field is created, advanced and dismissed. The companion picks the share intent's action and MIME
 * type from the item count and media kinds.
 */
package unnamed

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.media.ExifInterface
import android.net.Uri
import android.os.Parcelable
import android.support.v4.content.FileProvider
import android.view.WindowManager
import com.galtetor.app.App
import com.galtetor.app.service.ImportExportService
import com.galtetor.core.utilities.FileUtils
import java.io.File
import java.io.IOException

class ShareHelper @JvmOverloads constructor(private val activity: Activity, private val analytics: AnalyticsHub = App.getAnalytics()) {
    /**
     * Null whenever no dialog is showing, so showProgress knows to build a fresh one.
     */
    private var progressDialog: ProgressDialog? = null

    fun exportItems(items: Collection<MediaItem>, manifestId: String, albumId: String) {
        if (items.isEmpty()) {
            return
        }

        // Remaining equals total here, so the dialog opens at progress 0.
        showProgress(items.size, items.size)

        // Without a cache folder nothing can be copied, so the dialog closes and the method
        // returns.
        val folder = App.getExternalCacheDirectory() ?: return hideProgressDialog()
        val mapper = ManifestItemMapper(manifestId, albumId)
        // Items without an original are dropped and the rest decrypted one by one; toList emits
        // all tasks at once, so the service gets none if any copy fails.
        Observable.from(items)
                .filter { OriginalFilter.hasOriginal(it) }
                .map { copyMedia(folder, it) }
                .map { mapper.map(it) }
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    ImportExportService.addTasks(it)
                    activity.startService(ImportExportService.createIntent(activity))
                }, {
                    // An IOException from copyMedia arrives here wrapped in IllegalStateException;
                    // onCompleted does not follow, so the dialog is closed here as well.
                    hideProgressDialog()
                    DialogHelper.showMessageDialog(activity, R.string.share_fail_title, R.string.share_fail_message)
                }) {
                    hideProgressDialog()
                }
    }

    fun shareToApp(appInfo: PackageModel, items: Collection<MediaItem>, fromAlbum: String) {
        if (items.isEmpty()) {
            return
        }

        showProgress(items.size, items.size)

        val folder = App.getExternalCacheDirectory() ?: return hideProgressDialog()
        // Filled only in onNext, which observeOn keeps on the main thread.
        val pairs = ArrayList<Pair<Uri, String>>(items.size)
        Observable.from(items)
                .filter { OriginalFilterForShare.hasOriginal(it) }
                .map { copyMedia(folder, it) }
                .map {
                    // Turns each copy into a content URI under the fixed file-provider authority,
                    // keeping its MIME type alongside.
                    FileProvider.getUriForFile(
                            activity, "com.getkeepsafe.familyvault.FileProvider", it.first) to it.second
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    pairs.add(it)
                    // Progress counts copied items: with 5 items, after the second, remaining is 3
                    // and progress becomes 2 of 5; filtered-out items never advance it.
                    showProgress(items.size - pairs.size, items.size)
                }, {
                    hideProgressDialog()
                    DialogHelper.showMessageDialog(activity, R.string.share_fail_title, R.string.share_fail_message)
                }) {
                    hideProgressDialog()
                    // If every item was filtered out, the dialog just closes and nothing is
                    // shared.
                    if (pairs.size > 0) {
                        val intent = buildIntentFromPairs(pairs)

                        // For multi-item shares to the listed packages, only the first URI is
                        // sent, and only after a message dialog whose positive button starts that
                        // single share.
                        if (Intent.ACTION_SEND_MULTIPLE == intent.action &&
                                (appInfo.packageName.contains("com.whatsapp") || appInfo.packageName.contains("com.android.mms"))) {
                            val uris = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
                            if (!CollectionUtils.isEmpty(uris)) {
                                val newIntent = Intent()
                                newIntent.action = Intent.ACTION_SEND
                                newIntent.putExtra(Intent.EXTRA_STREAM, uris[0] as Parcelable)
                                newIntent.type = intent.type

                                val dialog = DialogHelper.showMessageDialog(
                                        activity,
                                        R.string.share_multi_to_app_title,
                                        R.string.share_multi_to_app_message)
                                if (dialog != null) {
                                    dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener { startShareIntent(newIntent, appInfo.packageName, fromAlbum, pairs.size) }
                                }
                            }
                        } else {
                            analytics.track(AnalyticsEvents.shareToApp)
                            startShareIntent(intent, appInfo.packageName, fromAlbum, pairs.size)
                        }
                    }
                }
    }

    /**
     * Clearing the field lets a later showProgress create a new dialog.
     */
    private fun hideProgressDialog() {
        DialogHelper.dismissQuietly(progressDialog)
        progressDialog = null
    }

    private fun showProgress(remaining: Int, total: Int) {
        if (activity.isFinishing) {
            return
        }

        if (progressDialog == null) {
            // Built once per run with max from the first call's total; later calls only move the
            // bar.
            progressDialog = ProgressDialog(activity).apply {
                isIndeterminate = false
                setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                setTitle(R.string.notification_transfer_particular_exporting)
                max = total
            }

            try {
                progressDialog?.show()
            } catch (e: WindowManager.BadTokenException) {
                Logger.e(e, "%s", LazyString(ProgressErrorMessage))
                progressDialog = null
                return
            }

        }

        // Remaining 2 of total 5 sets progress to 3.
        progressDialog?.progress = total - remaining
    }


    /**
     * Runs on the IO scheduler; items sharing a name map to the same file in the folder.
     */
    private fun copyMedia(folder: File, item: MediaItem): Pair<File, String> {
        val file = File(folder, item.name)

        try {
            FileUtils.decryptFile(item.getFile(MediaVariant.ORIGINAL), file)
            val mimeType = item.mimetype
            // For types that support EXIF, the item's stored orientation is written into the copy.
            if (MimeTypes.supportsExif(mimeType)) {
                val exif = ExifInterface(file.absolutePath)
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, item.exifOrientation.toString())
                exif.saveAttributes()
            }

            return file to mimeType
        } catch (e: IOException) {
            // Rethrown unchecked so the Rx map operator turns it into an onError signal.
            throw IllegalStateException(e)
        }

    }

    /**
     * Logs the share with album id and count, then sets the package so only the chosen app
     * receives the intent.
     */
    private fun startShareIntent(intent: Intent, packageName: String, folderId: String, itemsCount: Int) {
        AnalyticsLogger.log(analytics, AnalyticsEvents.share, folderId, itemsCount, null)
        intent.`package` = packageName
        activity.startActivity(intent)
    }

    companion object {
        fun buildIntentFromMedia(media: Collection<MediaItem>): Intent {
            // Uses file URIs of the stored originals directly, with no copy or file provider.
            val pairs = media
                    .map { Uri.fromFile(it.getFile(MediaVariant.ORIGINAL)) to it.mimetype }
            return buildIntentFromPairs(pairs)
        }

        fun buildIntentFromPairs(pairs: List<Pair<Uri, String>>): Intent {
            val uris = ArrayList<Uri>(pairs.size)
            var allImages = true
            var allVideos = true
            var anyMedia = false
            for ((uri, mimeType) in pairs) {
                uris.add(uri)
                allImages = allImages && MimeTypes.isImage(mimeType)
                allVideos = allVideos && MimeTypes.isVideo(mimeType)
                anyMedia = anyMedia || MimeTypes.isImage(mimeType) || MimeTypes.isVideo(mimeType)
            }
            val unknownTypes = !anyMedia
            val single = pairs.size == 1
            val action = when {
                single && unknownTypes -> Intent.ACTION_VIEW
                single -> Intent.ACTION_SEND
                else -> Intent.ACTION_SEND_MULTIPLE
            }

            val intent = Intent(action)
            val typeComponent = when {
                // Several non-media files all take the first pair's type; two PDFs, for example,
                // are sent with that first PDF's type.
                unknownTypes -> pairs[0].second
                // Both flags false means a mix, such as images with videos or with other files.
                allImages == allVideos -> "*/*"
                allImages -> "image/*"
                else -> "video/*"
            }

            Logger.log("%s", LazyString(IntentDescriber(action, typeComponent)))
            intent.type = typeComponent

            // ACTION_VIEW carries the URI as data; the send actions put it in EXTRA_STREAM, as a
            // list for several items.
            when {
                action == Intent.ACTION_VIEW ->
                    intent.setDataAndType(uris[0], typeComponent)
                single -> intent.putExtra(Intent.EXTRA_STREAM, uris[0] as Parcelable)
                else -> intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            }
            // Lets the receiving app read the content URIs.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            return intent
        }
    }
}
