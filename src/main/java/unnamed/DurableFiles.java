package unnamed;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

public class DurableFiles {
    /**
     * Copies the stream into the file, syncs it to the device and closes both streams. Returns
     * true or throws.
     */
    public static boolean writeFile(File file, InputStream inputStream) throws IOException {
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }

        CountingOutputStream out;
        long written;
        FileOutputStream fsout = null;

        try {
            fsout = new FileOutputStream(file);
            out = new CountingOutputStream(fsout);
            written = IoUtils.copy(inputStream, new BufferedOutputStream(out));
            fsout.getFD().sync();
        } finally {
            try {
                if (fsout != null) fsout.close();
                if (inputStream != null) inputStream.close();
            } catch (IOException ignored) {}
        }

        // The CRC is checked only when the length differs. A differing length with a matching CRC
        // still returns true.
        if (file.length() != written) {
            // Compare the CRC32 of the written bytes with the CRC32 of the file on disk
            final long writtenCRC = out.getChecksum();
            final long actualCRC = Digests.crc32(file);
            if (writtenCRC != actualCRC) {
                final String errorMessage = String.format(
                        Locale.US,
                        "After an fsync, the file's length is not equal to the number of bytes we wrote! "
                                + "-- path=%s, expected=%d, actual=%d.  >>  "
                                + "Original CRC32 sum: %s, written file CRC32 sum: %s",
                        file.getAbsolutePath(), written, file.length(), writtenCRC, actualCRC);
                Logger.e(errorMessage);
                throw new IOException(errorMessage);
            }
        }

        return true;
    }

    public static byte[] gzip(byte[] data) throws IOException {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final GZIPOutputStream gzos = new GZIPOutputStream(bos);
        try {
            gzos.write(data);
            gzos.flush();
            // finish writes the gzip trailer; reading bos before it would give an incomplete
            // stream.
            gzos.finish();
            return bos.toByteArray();
        } finally {
            IoUtils.closeQuietly(gzos);
            IoUtils.closeQuietly(bos);
        }
    }
}
