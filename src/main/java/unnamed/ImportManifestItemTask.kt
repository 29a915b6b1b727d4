/*
 * A storage task that copies one file record from a source manifest into a folder of a target
 * manifest. It reuses the existing blob files, hash and image metadata. One constructor creates
 * the task and writes its ids into the attributes; the other rebuilds the task from those saved
 * extras. execute() then reports success, a retryable failure or a permanent failure through
 * recordResult.
 */
package unnamed

import com.galtetor.app.App
import java.io.IOException

class ImportManifestItemTask : StorageTask {
    private val blobRecordId: String
    private val targetFolderId: String
    private val targetManifestId: String
    private val manifestRepo: ManifestRepository

    /**
     * Restores a task from saved extras. Any id that is absent becomes an empty string, which
     * execute() treats as a permanent failure.
     */
    @JvmOverloads constructor(extras: Map<Long, Any?>,
                manifestRepo: ManifestRepository = App.getManifestRepository()) : super(extras) {
        blobRecordId = attributes[RECORD_ID_KEY] as String? ?: ""
        targetFolderId = attributes[FOLDER_ID_KEY] as String? ?: ""
        targetManifestId = attributes[MANIFEST_ID_KEY] as String? ?: ""
        this.manifestRepo = manifestRepo
    }

    /**
     * Creates a new task and writes its three ids into the attributes, so the extras constructor
     * can rebuild it later.
     */
    constructor(blobRecordId: String, sourceManifestId: String, targetManifestId: String,
                targetFolderId: String, manifestRepo: ManifestRepository = App.getManifestRepository())
            : super(sourceManifestId) {
        this.blobRecordId = blobRecordId
        this.targetFolderId = targetFolderId
        this.targetManifestId = targetManifestId
        this.manifestRepo = manifestRepo

        attributes.apply {
            put(RECORD_ID_KEY, blobRecordId)
            put(FOLDER_ID_KEY, targetFolderId)
            put(MANIFEST_ID_KEY, targetManifestId)
        }
    }

    override fun execute() {
        // Missing input cannot succeed on a later attempt, so it is marked non-retryable.
        if (manifestProvider == null
                || blobRecordId.isBlank()
                || targetFolderId.isBlank()
                || targetManifestId.isBlank()) {
            markFailed()
            return
        }

        // This lookup sits outside the try block, so a missing record throws IOException out of
        // execute() without recording a result.
        val fileRecord = manifestProvider.map { it.getRecord(blobRecordId) as FileRecord? }
                .blockingValue()
                ?: throw IOException("No file record found")

        val targetManifest = manifestRepo.manifestById(targetManifestId).blockingValue()

        try {
            // Inside the update, the new record points at the source blob's original, preview and
            // thumbnail files and hash. Orientation and pixel size are then copied from the blob.
            targetManifest.performUpdates(10021) {
                val blob = fileRecord.firstBlobRecord
                val mipmap = blob.mipmap()

                val newRecord = targetManifest.addEncryptedFile(
                        targetFolderId, // dir ID
                        fileRecord.name(), // name
                        mipmap.file(MediaVariant.ORIGINAL),
                        mipmap.file(MediaVariant.PREVIEW),
                        mipmap.file(MediaVariant.THUMBNAIL),
                        blob.hash()) as MediaRecord

                newRecord.setExifOrientation(blob.exifOrientation())
                newRecord.setWidthInPixels(blob.widthInPixels())
                newRecord.setHeightInPixels(blob.heightInPixels())
                // The download time is stored in whole seconds since the epoch.
                newRecord.setSpaceSaverDownloadTime(System.currentTimeMillis() / 1000)
            }

            recordResult(true)
        } catch (e: Exception) {
            // Any failure while updating the target manifest is recorded as retryable.
            setRetryable(true)
            recordResult(false)
        }
    }

    private fun markFailed() {
        setRetryable(false)
        recordResult(false)
    }

    override fun getTypeName() = ImportManifestItemTask.TAG

    companion object {
        const val TAG = "ImportManifestItemTask"

        private const val RECORD_ID_KEY = "file-record-id"
        private const val MANIFEST_ID_KEY = "to-manifest-id"
        private const val FOLDER_ID_KEY = "target-folder-id"
    }
}
