package unnamed;

import com.galtetor.core.io.FileIO;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An immutable value class representing a full-file hash with associated information about the chunks of which it is composed.
 */
public final class FileHashSpec {
    /**
     * Hex SHA-1 of the whole content. The chunks follow file order, and each covers chunkSize
     * bytes except possibly the last.
     */
    public final String hash;

    public final int chunkSize;

    public final List<ChunkSpec> chunks;

    private FileHashSpec(String hash, int chunkSize, List<ChunkSpec> chunks) {
        this.hash = Preconditions.checkNotNull(hash, "hash");
        this.chunkSize = chunkSize;
        // The list is copied before it is wrapped, so later changes to the caller's list do not
        // reach this spec.
        this.chunks = Collections.unmodifiableList(new ArrayList<>(chunks));
    }

    /**
     * Creates a new file hash spec from an encrypted file stored on disk.
     *
     * @param file the encrypted file
     * @return the file hash spec
     * @throws IOException if an I/O error occurs reading from the file
     */
    public static FileHashSpec fromEncryptedFile(File file) throws IOException {
        // The chunk size is chosen from the size on disk, but the hashes are taken over the
        // decrypted content. The int cast keeps the value because chunkSizeFor returns at most 8
        // MB.
        long chunkSize = chunkSizeFor(file).toBytes();
        return fromEncryptedFileWithChunkSize(file, (int) chunkSize);
    }

    private static FileHashSpec fromEncryptedFileWithChunkSize(File file, int chunkSize) throws IOException {
        DecryptingInputStream in = EncryptedFiles.openEncryptedInput(file);
        try {
            return fromStream(in, chunkSize);
        } catch (ArrayIndexOutOfBoundsException e) {

            // The out-of-bounds failure is rethrown with the file's length attached.
            long length = file.length();
            throw new RuntimeException("Index out-of-bounds on EncryptedInputStream: len=" + length, e);
        } finally {
            // The stream is closed on every path, including failures.
            IoUtils.closeQuietly((Closeable) in);
        }
    }

    /**
     * Creates a new file hash spec from an unencrypted file stored on disk.
     *
     * @param file the unencrypted file
     * @return the file hash spec
     * @throws IOException if an I/O error occurs reading from the file
     */
    public static FileHashSpec fromFile(File file) throws IOException {
        ByteSize chunkSize = chunkSizeFor(file);
        return fromFileWithChunkSize(file, (int) chunkSize.toBytes());
    }

    private static FileHashSpec fromFileWithChunkSize(File file, int chunkSize) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            return fromStream(in, chunkSize);
        } finally {
            IoUtils.closeQuietly((Closeable) in);
        }
    }

    /**
     * Creates a new file hash spec from a stream yielding the contents of a file.
     *
     * @param in        the input stream
     * @param chunkSize the size of each chunk, in bytes
     * @return the new file hash spec
     * @throws IOException if an I/O error occurs reading from the stream
     */
    public static FileHashSpec fromStream(InputStream in, int chunkSize) throws IOException {
        // Reads until the end of the stream but does not close it; the caller owns it. An empty
        // stream gives no chunks and the hash of empty input.
        FileHashSpec.Builder builder = new FileHashSpec.Builder(chunkSize);
        byte[] buf = new byte[8092];

        for (int len = in.read(buf); len != -1; len = in.read(buf)) {
            builder.update(buf, 0, len);
        }

        return builder.build();
    }

    /**
     * Produces a new file hash spec
     */
    public static FileHashSpec create(String hash, int chunkSize, List<ChunkSpec> chunks) {
        return new FileHashSpec(hash, chunkSize, chunks);
    }

    /**
     * Compute the chunk size for the given file's size.
     */
    public static ByteSize chunkSizeFor(File file) throws IOException {
        // Files under 12 MB get 1 MB chunks, files from 12 MB up to 120 MB get 4 MB chunks, and
        // files of 120 MB or more get 8 MB chunks. A 50 MB file gets 4 MB chunks: twelve full ones
        // and a 2 MB tail.
        ByteSize fileSize = ByteSize.ofBytes(FileIO.getFileSize(file));

        if (0 <= fileSize.compareTo(LARGE_THRESHOLD)) {
            return LARGE_CHUNK_SIZE;
        } else if (0 <= fileSize.compareTo(MEDIUM_THRESHOLD)) {
            return MEDIUM_CHUNK_SIZE;
        } else {
            return SMALL_CHUNK_SIZE;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof FileHashSpec) {
            FileHashSpec that = (FileHashSpec) o;
            // Chunk order matters, because the lists are compared element by element.
            return this.chunkSize == that.chunkSize
                    && this.hash.equals(that.hash)
                    && this.chunks.equals(that.chunks);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = hash.hashCode();
        result = 31 * result + chunkSize;
        result = 31 * result + chunks.hashCode();
        return result;
    }

    private static final ByteSize SMALL_CHUNK_SIZE = ByteSize.ofMegabytes(1L);
    private static final ByteSize MEDIUM_CHUNK_SIZE = ByteSize.ofMegabytes(4L);
    private static final ByteSize LARGE_CHUNK_SIZE = ByteSize.ofMegabytes(8L);

    private static final ByteSize MEDIUM_THRESHOLD = ByteSize.ofMegabytes(12L);
    private static final ByteSize LARGE_THRESHOLD = ByteSize.ofMegabytes(120L);

    /**
     * Feed bytes through update in file order, then call build. The result is cached, so any later
     * update throws and every later build returns the same spec.
     */
    public static class Builder {
        private final List<ChunkSpec> chunks = new ArrayList<>();
        private final MessageDigest fileDigest; // digest for the entire file - this is the hash we return at the end
        private final MessageDigest chunkDigest; // digest for the current chunk - this is reset each time we yield a chunk
        private int chunkSize;
        private int chunkLength; // the length of the current chunk - we reset this to zero when we encounter chunkSize bytes
        private long chunkOffset; // the offset of the current chunk within the file
        private FileHashSpec result;

        public Builder(int chunkSize) {
            Preconditions.checkArgument(0 < chunkSize, "Chunk size must be greater than zero");

            try {
                fileDigest = MessageDigest.getInstance("SHA-1");
                chunkDigest = MessageDigest.getInstance("SHA-1");
            } catch (NoSuchAlgorithmException e) {
                throw new AssertionError(e);
            }

            this.chunkSize = chunkSize;
        }

        /**
         * Updates the file hash spec with the passed-in data from the byte buffer.
         *
         * @param buf the data to add to the digest
         * @param off the offset within {@code buf} of the data
         * @param len the length of the data within {@code buf}
         */
        public void update(byte[] buf, int off, int len) {
            Preconditions.checkNotNull(buf, "buffer");
            Preconditions.checkArgument(0 <= off, "offset must be non-negative");
            Preconditions.checkArgument(0 <= len, "length must be non-negative");
            Preconditions.checkArgument(off + len <= buf.length, "offset + length must be <= buffer.length");
            Preconditions.checkState(null == result, "Spec creation is already complete");

            int curOff = off;
            int remainingInput = len;

            while (0 < remainingInput) {
                // Input is split at chunk boundaries. With chunkSize 10 and a fresh builder, an
                // update of 25 bytes records chunks at offsets 0 and 10 and keeps 5 bytes pending.
                int toDigest = Math.min(remainingInChunk(), remainingInput);
                chunkDigest.update(buf, curOff, toDigest);
                fileDigest.update(buf, curOff, toDigest);
                chunkLength += toDigest;
                curOff += toDigest;
                remainingInput -= toDigest;

                if (0 == remainingInChunk()) {
                    // We reached the end of a chunk - record it, reset state, and loop again
                    String chunkHash = HexCodec.toHex(chunkDigest.digest());
                    ChunkSpec chunkSpec = ChunkSpec.create(chunkOffset, chunkLength, chunkHash);
                    chunks.add(chunkSpec);

                    chunkDigest.reset();
                    chunkLength = 0;
                    // At this point chunkLength equals chunkSize, so the next chunk starts
                    // directly after this one.
                    chunkOffset += chunkSize;
                }
            }
        }

        /**
         * Completes the creation of the file hash spec.
         *
         * @return the completed spec
         */
        public FileHashSpec build() {
            // digest() resets the file digest, so the spec is built once and cached rather than
            // recomputed.
            if (null == result) {
                // A trailing partial chunk is recorded here. When the input ends exactly on a
                // boundary, no empty chunk is added.
                if (0 < chunkLength) {
                    // We have remaining chunk data from an incomplete chunk at the end of the file
                    String chunkHash = HexCodec.toHex(chunkDigest.digest());
                    ChunkSpec chunkSpec = ChunkSpec.create(chunkOffset, chunkLength, chunkHash);
                    chunks.add(chunkSpec);
                }

                result = FileHashSpec.create(HexCodec.toHex(fileDigest.digest()), chunkSize, chunks);
            }

            return result;
        }

        /**
         * Calculates the amount of data that we can handle in the current chunk
         */
        private int remainingInChunk() {
            return chunkSize - chunkLength;
        }
    }
}
