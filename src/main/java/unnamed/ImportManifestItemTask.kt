package unnamed

import com.galtetor.app.App
import java.io.IOException

class ImportManifestItemTask : StorageTask {
    private val blobRecordId: String
    private val targetFolderId: String
    private val targetManifestId: String
    private val manifestRepo: ManifestRepository

    /**
     * Rebuilds the task from its stored map. Missing keys become blank ids, which execute fails
     * without retry.
     */
    @JvmOverloads constructor(data: Map<String, Any?>,
                manifestRepo: ManifestRepository = App.getManifestRepository()) : super(data) {
        blobRecordId = data[RECORD_ID_KEY] as String? ?: ""
        targetFolderId = data[FOLDER_ID_KEY] as String? ?: ""
        targetManifestId = data[MANIFEST_ID_KEY] as String? ?: ""
        this.manifestRepo = manifestRepo
    }

    /**
     * The source manifest id goes to the superclass. The other ids are also written into data so
     * the map constructor can restore the task.
     */
    constructor(blobRecordId: String, sourceManifestId: String, targetManifestId: String,
                targetFolderId: String, manifestRepo: ManifestRepository = App.getManifestRepository())
            : super(sourceManifestId) {
        this.blobRecordId = blobRecordId
        this.targetFolderId = targetFolderId
        this.targetManifestId = targetManifestId
        this.manifestRepo = manifestRepo

        data.apply {
            put(RECORD_ID_KEY, blobRecordId)
            put(FOLDER_ID_KEY, targetFolderId)
            put(MANIFEST_ID_KEY, targetManifestId)
        }
    }

    override fun execute() {
        // A missing provider or a blank id fails permanently, with retryable set to false.
        if (manifestProvider == null
                || blobRecordId.isBlank()
                || targetFolderId.isBlank()
                || targetManifestId.isBlank()) {
            markFailed()
            return
        }

        // A missing record throws out of execute instead of calling complete.
        val fileRecord = manifestProvider.b { it.getRecord(blobRecordId) as FileRecord? }
                .toBlockingList()
                ?: throw IOException("No file record found")

        val targetManifest = manifestRepo.manifestById(targetManifestId).toBlockingList()

        try {
            // The new record and its size and orientation fields are all set inside one update
            // block.
            targetManifest.performUpdates(10021) {
                val blob = fileRecord.firstBlobRecord
                val mipmap = blob.mipmap()

                val newRecord = targetManifest.addEncryptedFile(
                        targetFolderId, // dir ID
                        fileRecord.name(), // name
                        mipmap.getVariant(MediaVariant.ORIGINAL),
                        mipmap.getVariant(MediaVariant.PREVIEW),
                        mipmap.getVariant(MediaVariant.THUMBNAIL),
                        blob.hash()) as MediaRecord

                newRecord.setExifOrientation(blob.exifOrientation())
                newRecord.setWidthInPixels(blob.widthInPixels())
                newRecord.setHeightInPixels(blob.heightInPixels())
                // Stored in seconds since the epoch.
                newRecord.setSpaceSaverDownloadTime(System.currentTimeMillis() / 1000)
            }

            complete(true)
        } catch (e: Exception) {
            // Any failure while updating the target manifest is marked retryable.
            retryable = true
            complete(false)
        }
    }

    private fun markFailed() {
        retryable = false
        complete(false)
    }

    override fun getTypeName() = ImportManifestItemTask.TAG

    companion object {
        const val TAG = "ImportManifestItemTask"

        private const val RECORD_ID_KEY = "file-record-id"
        private const val MANIFEST_ID_KEY = "to-manifest-id"
        private const val FOLDER_ID_KEY = "target-folder-id"
    }
}
