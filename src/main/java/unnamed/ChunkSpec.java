package unnamed;

/**
 * An immutable value class representing a chunk of a file; offset within the file, length, and hash.
 */
public abstract class ChunkSpec {

    /**
     * Create an immutable chunk spec value
     *
     * @param offset the byte offset of the chunk within the file
     * @param length the length of the chunk, in bytes
     * @param hash   the SHA-1 hash of the chunk's content
     * @return the new chunk spec
     */
    public static ChunkSpec create(long offset, int length, String hash) {
        // Always returns a ChunkSpecValue, and a null hash throws NullPointerException. Offset and
        // length are stored as given, with no range checks.
        return new ChunkSpecValue(offset, length, hash);
    }

    /**
     * The byte offset from the start of the file that this chunk represents.
     *
     * @return the byte offset of the start of the chunk
     */
    public abstract long offset();

    /**
     * The length of the chunk, in bytes.
     *
     * @return the length of the chunk
     */
    public abstract int length();

    /**
     * The hash of the chunk's content.
     *
     * @return the chunk content's hash
     */
    public abstract String hash();
}
