/*
 * Builds placeholder MediaItem objects that stand in for ads inside media lists, and recognises
 * them again later. Each placeholder reports "ad" as its hash and mimetype, which isAdMedia
 * checks. Its id is "ad" plus the index, so several placeholders get distinct ids. A placeholder
 * has no file and performs no transfers, and isAdMedia lets callers tell it apart from real media.
 */
package unnamed

import rx.Observable
import java.io.File

object AdMediaFactory {
    @JvmStatic
    fun createAdMedia(index: Int): MediaItem {
        return object : MediaItem {

            /**
             * Holds no file. fetchFile, download and upload return Observable.empty(), getFile returns null,
             * and hasFile is false.
             */
            override fun fetchFile(variant: MediaVariant?): Observable<File> {
                return Observable.empty()
            }

            /**
             * Index 3 gives the id "ad3", while name and hash stay "ad" for every placeholder.
             */
            override fun getId(): String {
                return "ad" + index
            }

            /**
             * Orientation writes are discarded, and getExifOrientation returns 0.
             */
            override fun setExifOrientation(p0: Int) {

            }

            override fun getName(): String {
                return "ad"
            }

            override fun getMimetype(): String {
                return "ad"
            }

            /**
             * Reports equality with any item, null included.
             */
            override fun compareTo(other: MediaItem?): Int {
                return 0
            }

            override fun download(variant: MediaVariant?): Observable<Float> {
                return Observable.empty()
            }

            override fun getOrder(): Long {
                return 0L
            }

            override fun queueUpload() {

            }

            override fun getFile(variant: MediaVariant?): File? {
                return null
            }

            override fun getSize(): Long {
                return 0L
            }

            override fun getExifOrientation(): Int {
                return 0
            }

            /**
             * Width and height are 1 rather than 0, which gives a 1:1 aspect ratio to any code
             * that divides by them.
             */
            override fun getWidth(): Int {
                return 1
            }

            override fun getHeight(): Int {
                return 1
            }

            override fun getCreatedTime(): Long {
                return 0L
            }

            /**
             * Reported as uploaded, verified and not remote, and queueUpload and
             * markSpaceSaverDownloaded do nothing.
             */
            override fun isUploaded(): Boolean {
                return true
            }

            override fun getHash(): String {
                return "ad"
            }

            override fun isVerified(): Boolean {
                return true
            }

            override fun hasFile(variant: MediaVariant?): Boolean {
                return false
            }

            override fun isRemote(): Boolean {
                return false
            }

            override fun upload(): Observable<Float> {
                return Observable.empty()
            }

            override fun isSpecial(): Boolean {
                return false
            }

            override fun markSpaceSaverDownloaded() {

            }

            override fun isSpaceSaverEnabled(): Boolean {
                return false
            }
        }
    }

    @JvmStatic
    fun isAdMedia(media: MediaItem): Boolean {
        // Both hash and mimetype must equal "ad", so an item matching only one of them is not
        // treated as an ad.
        return "ad" == media.hash && "ad" == media.mimetype
    }
}
