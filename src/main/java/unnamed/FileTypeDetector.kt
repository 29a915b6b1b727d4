/*
 * Guesses a MIME type from the leading bytes of a stream. A fixed table of byte signatures is
 * tried in order, and the first match wins. If none matches but the bytes begin with the EBML
 * magic, a Matroska parser reads the same buffered bytes and its doc type picks WebM or Matroska.
 * Anything else yields the wildcard type.
 */
package unnamed

import java.io.ByteArrayInputStream
import java.io.InputStream

/**
 * Detects the MIME type of a stream from its leading bytes.
 */
object FileTypeDetector {
    /**
     * Order matters because the first match is returned: a file starting 00 00 00 14 then "ftypqt
     * " also fits the MP4 entry, but the earlier QuickTime entry, whose first four positions are
     * nulls, claims it first.
     */
    private val SIGNATURES = listOf(
        createSignature("image/png", 0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 0x0D, 0x0A, 0x1A, 0x0A),
        createSignature("image/jpeg", 0xFF.toByte(), 0xD8.toByte()),
        createSignature("image/gif", 'G'.code.toByte(), 'I'.code.toByte(), 'F'.code.toByte(), '8'.code.toByte()),
        createSignature("image/bmp", 'B'.code.toByte(), 'M'.code.toByte()),
        createSignature("video/quicktime", null, null, null, null, 'f'.code.toByte(), 't'.code.toByte(), 'y'.code.toByte(), 'p'.code.toByte(), 'q'.code.toByte(), 't'.code.toByte(), ' '.code.toByte(), ' '.code.toByte()),
        createSignature("video/quicktime", null, null, null, null, 'm'.code.toByte(), 'o'.code.toByte(), 'o'.code.toByte(), 'v'.code.toByte()),
        // The fourth byte is not compared
        createSignature("video/mp4", 0x0.toByte(), 0x0.toByte(), 0x0.toByte(), null, 'f'.code.toByte(), 't'.code.toByte(), 'y'.code.toByte(), 'p'.code.toByte()),
        createSignature("image/tiff", 'I'.code.toByte(), 'I'.code.toByte(), 0x2A.toByte(), 0x0.toByte()),
        createSignature("image/tiff", 'M'.code.toByte(), 'M'.code.toByte(), 0x0.toByte(), 0x2A.toByte())
    )

    private val EBML_MAGIC = arrayOf(
        0x1A.toByte(), 0x45.toByte(), 0xDF.toByte(), 0xA3.toByte()
    )

    @JvmStatic
    fun detectMimeType(inputStream: InputStream): String {
        val initialBytes: ByteArray = inputStream.readBytes(0, 256)
        SIGNATURES.forEach {
            if (matchesSignature(initialBytes, it.signature)) {
                return it.mimetype
            }
        }
        // Reached only when no table entry matched; the parser gets a fresh stream over the
        // buffered bytes, so it sees only what was read above.
        if (matchesSignature(initialBytes, EBML_MAGIC)) {
            // Look at the container's doc type to tell WebM from Matroska
            val container = MatroskaParser(ByteArrayInputStream(initialBytes)).parse()
            // A null container or any other doc type falls through to the wildcard result.
            when (container?.docType) {
                "webm" -> return "video/webm"
                "matroska" -> return "video/x-matroska"
            }
        }
        return "*/*"
    }

    private fun createSignature(mimetype: String, vararg signature: Byte?): FileSignature {
        // Spreads the vararg into a new Array<Byte?> so null wildcards are kept as entries.
        return FileSignature(mimetype, arrayOf(*signature))
    }

    // A null byte in the signature matches any value
    private fun matchesSignature(bytes: ByteArray, signature: Array<out Byte?>): Boolean {
        // Input shorter than the pattern never matches; for example, a 1-byte stream fails against
        // the 2-byte JPEG signature, and an empty stream matches nothing.
        if (bytes.size < signature.size) {
            return false
        }
        signature.indices.forEach { idx ->
            signature[idx]?.let { if (it != bytes[idx]) { return false } }
        }
        return true
    }
}
