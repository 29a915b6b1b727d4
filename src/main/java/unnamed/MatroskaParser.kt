package unnamed

import java.io.EOFException
import java.io.IOException
import java.io.InputStream

/**
 * Reads the EBML header that starts every Matroska (and WebM) stream. Of its elements only the
 * document type is kept; it tells a WebM file ("webm") from other Matroska files ("matroska").
 */
class MatroskaParser(private val input: InputStream) {
    class EbmlHeader(val docType: String?)

    private var consumed = 0L

    /**
     * Null when the stream does not start with a complete EBML header.
     */
    fun parse(): EbmlHeader? {
        return try {
            if (readId() != EBML_ID) {
                return null
            }
            val size = readSize()
            val end = if (size == null) Long.MAX_VALUE else consumed + size
            var docType: String? = null
            while (consumed < end) {
                val id = readId()
                val length = readSize() ?: return null
                if (id == DOC_TYPE_ID) {
                    docType = String(readFully(length.toInt()), Charsets.US_ASCII).trimEnd('\u0000')
                } else {
                    skipFully(length)
                }
            }
            EbmlHeader(docType)
        } catch (e: IOException) {
            null
        }
    }

    private fun readByte(): Int {
        val b = input.read()
        if (b < 0) {
            throw EOFException()
        }
        consumed++
        return b
    }

    /**
     * A variable-length integer: the position of the first set bit of the first byte gives the
     * length in bytes (1 to 8).
     */
    private fun vintLength(first: Int): Int {
        var mask = 0x80
        var length = 1
        while (length <= 8 && (first and mask) == 0) {
            mask = mask shr 1
            length++
        }
        if (length > 8) {
            throw IOException("invalid EBML variable-length integer")
        }
        return length
    }

    /** Element ids keep their length marker bits. */
    private fun readId(): Long {
        val first = readByte()
        val length = vintLength(first)
        var value = first.toLong()
        repeat(length - 1) { value = (value shl 8) or readByte().toLong() }
        return value
    }

    /** Sizes drop the marker bit. Null stands for the reserved "unknown size" (all ones). */
    private fun readSize(): Long? {
        val first = readByte()
        val length = vintLength(first)
        var value = (first and (0xFF shr length)).toLong()
        var allOnes = value == (0xFF shr length).toLong()
        repeat(length - 1) {
            val b = readByte()
            allOnes = allOnes && b == 0xFF
            value = (value shl 8) or b.toLong()
        }
        return if (allOnes) null else value
    }

    private fun readFully(length: Int): ByteArray {
        if (length < 0 || length > MAX_STRING_LENGTH) {
            throw IOException("element too large: $length")
        }
        val bytes = ByteArray(length)
        for (i in 0 until length) {
            bytes[i] = readByte().toByte()
        }
        return bytes
    }

    private fun skipFully(length: Long) {
        var remaining = length
        while (remaining > 0) {
            readByte()
            remaining--
        }
    }

    companion object {
        private const val EBML_ID = 0x1A45DFA3L
        private const val DOC_TYPE_ID = 0x4282L
        private const val MAX_STRING_LENGTH = 1024
    }
}
