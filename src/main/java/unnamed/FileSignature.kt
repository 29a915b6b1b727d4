/*
 * Pairs a MIME type with a byte pattern in which a null entry acts as a wildcard, and compares and
 * hashes instances by array content rather than array identity.
 */
package unnamed

internal class FileSignature(val mimetype: String, val signature: Array<Byte?>) {
    /**
     * Arrays compare by reference by default, so contentEquals and contentHashCode make equal
     * patterns equal and hash alike.
     */
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is FileSignature -> false
        else ->
            (mimetype == other.mimetype && signature.contentEquals(other.signature))
    }


    override fun hashCode(): Int {
        var result = mimetype.hashCode()
        result = 31 * result + signature.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "FileType(mimetype=$mimetype, signature=${signature.contentToString()})"
    }
}
