package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;

/**
 * Passes every byte on to the wrapped stream and keeps a running CRC32 of them, so a writer can
 * compare what it wrote with what ends up on disk (see {@link Digests#crc32}).
 */
public class CountingOutputStream extends FilterOutputStream {
    private final CRC32 crc = new CRC32();

    public CountingOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        crc.update(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        crc.update(b, off, len);
    }

    /**
     * CRC32 of the bytes written so far, unsigned in the low 32 bits.
     */
    public long getChecksum() {
        return crc.getValue();
    }
}
