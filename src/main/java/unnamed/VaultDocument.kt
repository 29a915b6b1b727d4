/*
 * Turns the pages in the shared PageList into one document record in a media manifest. On
 * construction it picks a name no existing record uses. attachView detects a document outline for
 * each page on an I/O thread, then hands the pages to the view. Inside one manifest update, save
 * crops and encrypts every page and imports it as a blob with thumbnail and preview variants. It
 * then creates the document record in the album, links the blobs and deletes the page files, and
 * the saving flag blocks a second save while one runs.
 */
package unnamed

import rx.Observable
import rx.functions.Action1
import rx.functions.Func1
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import android.graphics.Bitmap
import android.graphics.Bitmap.Config.RGB_565
import android.graphics.BitmapFactory
import android.media.ExifInterface
import com.galtetor.core.manifests.storage.DocumentRecord
import com.galtetor.core.manifests.storage.media.MediaManifest
import com.galtetor.core.utilities.FileUtils
import org.opencv.android.Utils
import org.opencv.core.Mat
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.atomic.AtomicBoolean

class VaultDocument(private var name: String,
                    private val albumId: String,
                    private val manifest: MediaManifest) : DocReviewPresenter() {

    /**
     * Set by getAndSet in save and cleared in both the success and the error handler.
     */
    private val saving = AtomicBoolean(false)

    init {
        // toList gathers every match into one list, so firstOrDefault yields that list, empty when
        // nothing matches; the query blocks the calling thread.
        val existing = manifest.records()
                .ofType(FileRecord::class.java)
                .filter { it.name().equals(name, true) || it.name().startsWith(name, true) }
                .toList()
                .toBlocking()
                .firstOrDefault(null)
        if (existing != null && existing.isNotEmpty()) {
            // Pick the first " (n)" suffix, starting at 1, that no existing record uses
            var candidate = "$name (1)"
            var index = 1
            // The check ignores case; for example, with records "Scan" and "Scan (1)", candidate
            // "Scan (1)" is taken, so the name becomes "Scan (2)".
            while (existing.filter { it.name().equals(candidate, true) }.isNotEmpty()) {
                index++
                candidate = "$name ($index)"
            }
            name = candidate
        }
    }

    override fun attachView(view: DocReviewView) {
        super.attachView(view)
        view.setTitle2(name)

        // Only pages whose quad is still null are detected, so outlines from an earlier attach are
        // kept; a failed detection leaves null and is logged.
        Observable.fromCallable {
            PageList.pages.forEach {
                if (it.quad == null) {
                    it.quad = detectQuad(it.file)
                    if (it.quad == null) {
                        Logger.info("Quad detection failed! for " + it.file.absolutePath)
                    }
                }
            }

        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PagesLoadedCallback(view))
    }

    override fun rename(newName: String): Boolean {
        // This query blocks, and the rename is refused if any file record already has newName,
        // ignoring case.
        val found = manifest.records()
                .ofType(FileRecord::class.java)
                .filter(RecordNameFilter(newName))
                .toBlocking()
                .firstOrDefault(null)
        return if (found == null) {
            name = newName
            view?.setTitle2(name)
            true
        } else {
            false
        }
    }

    override fun onPageDeleted(page: DocReviewView.Page) {
        // Pages are matched by absolute path, and review is disabled once the last page is
        // removed.
        val index = PageList.indexOf(page.file)
        PageList.pages[index].file.delete()
        PageList.pages.removeAt(index)
        view?.removePage(page)
        if (PageList.pages.isEmpty()) {
            view?.setReviewEnabled(false)
        }
    }

    override fun save() {
        view?.setSaveEnabled(true)
        // getAndSet lets only the first caller start a save until the flag is cleared.
        if (!saving.getAndSet(true)) {
            Logger.info("Saving document")
            Observable.fromCallable {
                manifest.performUpdates(10029) {
                    // Each page is cropped in place before import, so the stored blob holds the
                    // cropped image; map runs eagerly, so every import finishes before the
                    // document record exists.
                    val mediaDocuments = PageList.pages.map {
                        cropPage(it)
                        importFile(it.file)
                    }.toList()
                    // The record takes the current name, which may carry a suffix from init or a
                    // rename.
                    val document = (manifest.createDocumentRecord() as DocumentRecord).apply {
                        setName(this@VaultDocument.name)
                        setLocation(albumId)
                    }
                    manifest.addRecord(document)

                    mediaDocuments.forEach {
                        document.addBlobRecord(it)
                    }

                    // Page files are deleted only after all records are added; the PageList
                    // entries themselves stay.
                    PageList.pages.forEach {
                        it.file.delete()
                    }
                }
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        saving.set(false)
                        view?.setSaveEnabled(false)
                        view?.setReviewEnabled(true)
                    }, { error ->
                        Logger.info("Saving document failed: " + error)
                        // An exception inside the update stops it before the deletion step,
                        // leaving page files on disk.
                        saving.set(false)
                        view?.setSaveEnabled(false)
                    })
        }
    }

    private fun importFile(file: File): MediaRecord {
        // The hash is taken from the unencrypted page before any temp file is written.
        val hashSpec = FileHashSpec.fromFile(file)

        // Temp files sit beside the page and are removed in finally, whether storing succeeds or
        // throws.
        val tmpEnc = File.createTempFile("ks-doc-tmp-", ".tmp", file.parentFile)
        val tmpLowRes = File.createTempFile("ks-doc-tmp-", ".tmp", file.parentFile)
        val tmpThumb = File.createTempFile("ks-doc-tmp-", ".tmp", file.parentFile)
        try {

            FileUtils.encryptFile(file, tmpEnc)
            val bounds = FileInputStream(file).use {
                BitmapRotator.decodeBounds(it)
            }

            ThumbnailGenerator.generateThumbnail(file, tmpThumb, bounds.width(), bounds.height(), MediaVariant.THUMBNAIL, "image/jpeg")
            ThumbnailGenerator.generateThumbnail(file, tmpLowRes, bounds.width(), bounds.height(), MediaVariant.PREVIEW, "image/jpeg")

            val exifInterface = ExifInterface(file.absolutePath);
            // Defaults to 0 when the image has no orientation tag.
            val exifOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)

            val blobRecord = manifest.createBlobRecord().apply {
                setHash(hashSpec.hash)
                // Size is the encrypted file's length, not the page's.
                setSize(tmpEnc.length())
                setSyncable(false)
                setMimetype("image/jpeg")
                setExifOrientation(exifOrientation)
                setWidthInPixels(bounds.width())
                setHeightInPixels(bounds.height())
            }
            manifest.addRecord(blobRecord)
            blobRecord.mipmap().store(tmpEnc, MediaVariant.ORIGINAL)
            blobRecord.mipmap().store(tmpThumb, MediaVariant.THUMBNAIL)
            blobRecord.mipmap().store(tmpLowRes, MediaVariant.PREVIEW)
            return blobRecord
        } finally {
            tmpEnc.delete()
            tmpLowRes.delete()
            tmpThumb.delete()
        }
    }

    /**
     * Decodes as RGB_565, which uses half the memory of ARGB_8888. It tries colour detection, then
     * a grayscale pass, and scales the result to the bitmap's size. It returns null if decoding
     * fails or both passes fail.
     */
    private fun detectQuad(file: File): Quad? {
        var result: Quad? = null
        val opts = BitmapFactory.Options()
        opts.inPreferredConfig = RGB_565
        val bitmap = BitmapFactory.decodeFile(file.absolutePath, opts)
        if (bitmap != null) {
            // Width and height are read before the bitmap is recycled below.
            val w = bitmap.width
            val h = bitmap.height
            val mat = Mat()
            Utils.bitmapToMat(bitmap, mat)
            var quad = QuadDetector.findQuadrilateralEdge(mat)
            if (quad == null) {
                quad = QuadDetector.findQuadrilateralEdge(mat, isGrayscale = true)
            }
            bitmap.recycle()
            mat.release()

            if (quad != null) {
                result = quad.scaleTo(w, h)
            }
        }
        return result
    }

    private fun cropPage(page: PageList.Page) {
        // Pages without an outline are imported uncropped.
        val quad = page.quad ?: return

        val opts = BitmapFactory.Options()
        opts.inPreferredConfig = RGB_565
        val bitmap = BitmapFactory.decodeFile(page.file.absolutePath, opts)
        if (bitmap != null) {
            val result = documentTransform(page.rotation, quad, bitmap)
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
            // Writing to a sibling file and then renaming keeps the original intact if JPEG
            // compression fails.
            val croppedFile = File(page.file.absolutePath + ".cropped")
            val success = BitmapRotator.compress(result, Bitmap.CompressFormat.JPEG, 100, croppedFile)
            result.recycle()
            if (success) {
                croppedFile.renameTo(page.file)
            } else {
                croppedFile.delete()
            }
        }
    }

    private class RecordNameFilter(private val name: String) : Func1<FileRecord, Boolean> {
        /**
         * An exact, case-insensitive name match, used by rename.
         */
        override fun call(record: FileRecord): Boolean {
            return record.matchesName()
        }

        /**
         * Inside the extension, name() is the record's name, while the qualified this reads the
         * filter's field.
         */
        private fun FileRecord.matchesName() = name().equals(this@RecordNameFilter.name, true)
    }

    private class PagesLoadedCallback(private val view: DocReviewView)
        : Action1<Unit> {
        override fun call(t: Unit?) {
            onPagesLoaded()
        }

        private fun onPagesLoaded() {
            view.setPages(PageList.pages.map { DocReviewView.Page(it.file, true) }.toList())
        }
    }
}
