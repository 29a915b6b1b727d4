/*
 * Describes a manifest kind by id and derives its file locations: the current binary under
 * external storage, a backup copy under the app files directory, and optional legacy JSON
 * locations for older layouts. Instances come only from the companion, which holds the predefined
 * PRIMARY, FAKE and ACCOUNTS types and interns other ids so that repeated lookups of one id return
 * the same object.
 */
package unnamed

import android.os.Environment
import com.galtetor.app.App
import java.io.File

/**
 * As a data class it compares by field values, but identity checks such as ManifestRepository's
 * comparison against FAKE rely on typeOrCreate returning the interned instance.
 */
data class ManifestType private constructor(
    @JvmField val id: String,
    private val legacyAppDirectory: String?,
    private val legacyBackupDirectory: String?
) {
    fun manifestDirectory(): File {
        // For example, id "fake" resolves to <external
        // storage>/.galtetor_familyvault/manifests/fake.
        return File(externalStorageDirectory(), ".galtetor_familyvault/manifests/$id")
    }

    fun manifestFile(): File {
        return File(manifestDirectory(), manifestBinaryName)
    }

    fun backupManifestFile(): File {
        return File(filesDirectory(), "/manifests/$id/$manifestBinaryName")
    }

    @JvmName("getLegacyManifestFile")
    fun legacyManifestFile(): File? {
        return legacyAppDirectory()?.let { File(it, manifestJsonName) }
    }

    @JvmName("getLegacyBackupDirectory")
    fun legacyBackupDirectory(): File? {
        return legacyBackupDirectory?.let { File(filesDirectory(), it) }
    }

    @JvmName("getLegacyJsonFile")
    fun legacyJsonFile(): File? {
        return legacyBackupDirectory()?.let { File(it, "manifest.json") }
    }

    @JvmName("getLegacyAppDirectory")
    fun legacyAppDirectory(): File? {
        return legacyAppDirectory?.let { File(externalStorageDirectory(), it) }
    }

    // True for the predefined primary and fake types
    fun hasStaticManifest(): Boolean {
        return isKnownId(id)
    }

    companion object {
        private val manifestBinaryName = "manifest.mpack"
        private val manifestJsonName = "manifest.json"

        @JvmField
        val PRIMARY = ManifestType(
            id = flavor.primaryManifestName(),
            legacyAppDirectory = ".galtetor_familyvault",
            legacyBackupDirectory = "PRIMARY"
        )

        @JvmField
        val FAKE = ManifestType(
            id = "fake",
            legacyAppDirectory = ".galtetor_familyvault2",
            legacyBackupDirectory = "FAKE"
        )

        @JvmField
        val ACCOUNTS = ManifestType(
            id = "accounts",
            legacyAppDirectory = null,
            legacyBackupDirectory = null
        )

        private val predefinedTypes = hashMapOf(
            PRIMARY.id to PRIMARY,
            FAKE.id to FAKE
        )

        /**
         * A copy, so ids added later by typeOrCreate never make isKnownId or fromId succeed.
         */
        private val typesById = HashMap(predefinedTypes)

        @JvmStatic
        fun defaultType(): ManifestType {
            return ManifestType.typeOrCreate(flavor.defaultManifestId())
        }

        @JvmStatic
        fun fromId(id: String): ManifestType? {
            return predefinedTypes[id]
        }

        @JvmStatic
        fun isKnownId(id: String): Boolean {
            return predefinedTypes.containsKey(id)
        }

        private fun externalStorageDirectory(): File {
            return Environment.getExternalStorageDirectory()
        }

        private fun filesDirectory(): File {
            return App.getInstance().filesDir
        }

        fun typeOrCreate(id: String): ManifestType {
            require(id.isNotBlank())
            // Returns the existing instance for a known id, so "fake" yields FAKE itself; blank
            // ids are rejected earlier with IllegalArgumentException.
            return typesById.getOrPut(id, {
                ManifestType(
                    id = id,
                    legacyAppDirectory = null,
                    legacyBackupDirectory = null
                )
            })
        }
    }
}
