/*
 * An Rx Func1 singleton that maps a media manifest to its uploaded file count. QuotaHint maps its
 * loaded primary manifest through it.
 */
package unnamed

import rx.functions.Func1
import com.galtetor.core.manifests.storage.media.MediaManifest

object UploadedFileCountFunc : Func1<MediaManifest, Int> {

    override fun call(manifest: MediaManifest): Int {
        return getUploadedFileCount(manifest)
    }

    fun getUploadedFileCount(manifest: MediaManifest): Int {
        return manifest.uploadedFileCount()
    }

}
