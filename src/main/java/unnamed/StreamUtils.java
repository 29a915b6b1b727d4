package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * Stream helpers for file copies.
 */
public final class StreamUtils {
    private static final int BUFFER_SIZE = 16 * 1024;

    private StreamUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException | RuntimeException ignored) {
            // Closing is best effort
        }
    }

    /**
     * Copies until the end of the input. Returns the number of bytes copied.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long count = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Reads the rest of the stream.
     */
    public static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        return readFully(in);
    }

    /**
     * Encrypts the input into destination and syncs it to disk.
     *
     * @param digest        if not null, updated with the plaintext
     * @param streamFactory if null, {@link FileEncryptor#DEFAULT}
     * @return the number of plaintext bytes copied
     */
    public static long copyToFile(InputStream in, File destination, MessageDigest digest,
                                  FileEncryptor.StreamFactory streamFactory) throws IOException {
        FileEncryptor.StreamFactory factory = streamFactory != null ? streamFactory : FileEncryptor.DEFAULT;
        FileOutputStream fileOut = new FileOutputStream(destination);
        OutputStream out = null;
        long count = 0;
        try {
            out = factory.open(fileOut);
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (digest != null) {
                    digest.update(buffer, 0, n);
                }
                out.write(buffer, 0, n);
                count += n;
            }
            out.flush();
            // Closing the encrypting stream writes its last bytes and closes the file, so the
            // file is synced through its descriptor first and then once more through a fresh
            // descriptor after closing it.
            fileOut.getFD().sync();
            out.close();
            out = null;
            FileOutputStream syncOut = new FileOutputStream(destination, true);
            try {
                syncOut.getFD().sync();
            } finally {
                syncOut.close();
            }
        } finally {
            closeQuietly(out);
            closeQuietly(fileOut);
        }
        return count;
    }
}
