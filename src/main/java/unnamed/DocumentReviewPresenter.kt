/*
 * Reviews one stored document record. Attaching a view shows the record's name and the original
 * file of each blob as pages, and save writes pending changes back inside one manifest update.
 */
package unnamed

import com.galtetor.core.manifests.storage.DocumentRecord
import com.galtetor.core.manifests.storage.media.MediaManifest

class DocumentReviewPresenter(
        private val docId: String,
        private val manifest: MediaManifest
    ) : DocReviewPresenter() {

    /**
     * Throws IllegalStateException if the id has no record; the name field below forces this
     * lookup during construction.
     */
    private val record by lazy {
        manifest.getRecord(docId) as DocumentRecord?
            ?: throw IllegalStateException("No record found for id $docId")
    }
    private val blobs by lazy { record.blobRecords().toBlockingList() }
    private val removedIndices = HashSet<Int>()
    private var name: String = record.name()

    override fun attachView(view: DocReviewView) {
        super.attachView(view)
        view.setTitle2(record.name())
        view.setPages(blobs.map { DocReviewView.Page(it.viewableMedia().getFile(MediaVariant.ORIGINAL), false) })
    }

    override fun onPageDeleted(page: DocReviewView.Page) {
    }

    /**
     * Blobs are removed by their index in the lazily loaded list, and the name is written only
     * when it differs.
     */
    override fun save() {
        manifest.performUpdates(10029) {
            for (index in removedIndices) {
                this.manifest.removeRecord(blobs[index])
            }
            if (name != record.name()) {
                record.setName(name)
            }
        }
    }

    /**
     * Keeps the new name until save and always reports success.
     */
    override fun rename(newName: String): Boolean {
        this.name = newName
        view?.setTitle2(newName)
        return true
    }

}
