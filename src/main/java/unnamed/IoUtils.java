/*
 * Stream helpers for quiet closing, gzip compression of a byte array, exact-length reads and
 * skips, and buffered copying. They also copy a stream into a file, either plainly or through an
 * encrypting stream that also feeds a digest and a hash builder. The two file copies take
 * ownership of the input stream and close it and their own output streams whatever the outcome.
 * Both sync the file descriptor before returning the byte count.
 */
package unnamed;

import com.galtetor.core.utilities.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.GZIPOutputStream;

public class IoUtils {

    /**
     * A null argument is ignored. Only IOException from close is swallowed, and other exceptions
     * still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Compresses the whole array into gzip format.
     */
    public static byte[] gzip(byte[] data) throws IOException {
        // The capacity is only an initial guess of half the input plus header room, and the buffer
        // grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 32);
        // Closing the gzip stream at the end of the try block writes the gzip trailer, so
        // toByteArray must come after the block to get the full output.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        }
        return out.toByteArray();
    }

    public static void readFully(InputStream input, byte[] buffer, int offset, long length) throws IOException {
        int total = 0;
        // read may return fewer bytes than asked, so the loop repeats until length bytes have
        // landed starting at offset. If the stream ends first, EOFException is thrown and the
        // partial data stays in the buffer.
        while (total < length) {
            int read = input.read(buffer, offset + total, (int) length - total);
            if (read == -1) { throw new EOFException(); }
            total += read;
        }
    }

    public static void skipFully(InputStream input, long count) throws IOException {
        while (count > 0) {
            long skipped = input.skip(count);
            // skip may return 0 before the end of the stream, so a single read decides: -1 means
            // the stream ended early, otherwise that one byte counts as skipped.
            if (skipped != 0) {
                count -= skipped;
                continue;
            }
            if (input.read() == -1) {
                throw new EOFException();
            }
            count -= 1;
        }
    }

    public static long copy(InputStream from, OutputStream to) throws IOException {
        long total = 0;
        byte[] buffer = new byte[4096];
        int read;
        // Copies in 4096-byte chunks until end of stream. An empty input writes nothing and
        // returns 0. The output is flushed, but neither stream is closed.
        while ((read = from.read(buffer)) != -1) {
            to.write(buffer, 0, read);
            total += read;
        }
        to.flush();
        return total;
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    /**
     * Copies data from an {@link InputStream} into a {@link File} through an encrypting stream,
     * updating the digest and the hash builder when they are given.
     *
     * @return bytes copied.
     */
    public static long copyToFileWithDigest(final InputStream inputStream, File destination, MessageDigest digest, FileHashSpec.Builder builder) throws IOException {
        Preconditions.checkNotNull(inputStream, "inputStream");
        // A missing destination file is created after its parent directories are ensured. An
        // existing file is overwritten.
        Preconditions.checkArgument(!destination.isDirectory(), "destination is a directory!");

        FileOutputStream destinationStream = null;
        EncryptingOutputStream encryptedOutputStream = null;
        long written = 0;

        try {
            FileUtils.ensureParentDirectory(destination);
            destinationStream = new FileOutputStream(destination);
            encryptedOutputStream = EncryptedFiles.openEncryptedOutput(destinationStream);
            byte[] buffer = new byte[16384];
            int numRead;
            // When not null, the digest and the builder see the plain bytes before encryption, so
            // their hashes describe the source content rather than the bytes on disk.
            while ((numRead = inputStream.read(buffer)) > -1) {
                if (digest != null) {
                    digest.update(buffer, 0, numRead);
                }
                if (builder != null) {
                    builder.update(buffer, 0, numRead);
                }
                encryptedOutputStream.write(buffer, 0, numRead);
                written += numRead;
            }

            // Flushing goes from the outer encrypting stream to the file stream, and the
            // descriptor sync then forces the file's data to storage before the count is returned.
            encryptedOutputStream.flush();
            destinationStream.flush();
            destinationStream.getFD().sync();
            return written;
        } finally {
            IoUtils.closeQuietly(inputStream);
            // Each close is null-tolerant because an exception may come before a stream was
            // opened. The encrypting stream is closed before the file stream it wraps.
            IoUtils.closeQuietly(encryptedOutputStream);
            IoUtils.closeQuietly(destinationStream);
        }
    }

    /**
     * Copies data from an {@link InputStream} to a plain old {@link File}
     *
     * @return bytes copied.
     */
    public static long copyToFile(final InputStream inputStream, File destination) throws IOException {
        Preconditions.checkNotNull(inputStream);
        Preconditions.checkNotNull(destination);

        long bytesCopied;
        FileOutputStream destinationStream = null;
        try {
            destinationStream = new FileOutputStream(destination);
            // Copies without encryption. The extra flush and the descriptor sync make the data
            // durable before the count is returned.
            bytesCopied = copy(inputStream, destinationStream);
            destinationStream.flush();
            destinationStream.getFD().sync();
            return bytesCopied;
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(destinationStream);
        }
    }
}
