package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Random access to the plaintext of an encrypted media file (layout as written by
 * {@link EncryptingOutputStream} with a header). Positions are plaintext positions. Counter mode
 * lets any position be decrypted without reading what comes before it.
 */
public class SeekableInput implements Closeable {
    private static final int BLOCK = 16;

    private final RandomAccessFile file;
    private final SecretKeySpec key;
    private final byte[] iv = new byte[EncryptingOutputStream.IV_LENGTH];
    private final long dataOffset;
    private final long length;
    private Cipher cipher;
    private long position;

    public SeekableInput(RandomAccessFile file, byte[] key) throws IOException {
        if (key == null || key.length != 32) {
            throw new IllegalArgumentException("Decryption key must be 32 bytes");
        }
        this.file = file;
        this.key = new SecretKeySpec(key, "AES");
        this.dataOffset = EncryptingOutputStream.FILE_HEADER_LENGTH + EncryptingOutputStream.IV_LENGTH;
        this.length = Math.max(0L, file.length() - dataOffset);
        file.seek(EncryptingOutputStream.FILE_HEADER_LENGTH);
        file.readFully(iv);
        seek(0);
    }

    /**
     * Plaintext length, taken when the file was opened.
     */
    public long length() {
        return length;
    }

    public long position() {
        return position;
    }

    public long getPosition() {
        return position;
    }

    public void seek(long pos) throws IOException {
        if (pos < 0) {
            throw new IOException("Negative seek position " + pos);
        }
        long block = pos / BLOCK;
        byte[] counter = counterFor(block);
        try {
            Cipher c = Cipher.getInstance("AES/CTR/NoPadding");
            c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(counter));
            int within = (int) (pos % BLOCK);
            if (within > 0) {
                c.update(new byte[within]);
            }
            cipher = c;
        } catch (GeneralSecurityException e) {
            throw new IOException("AES/CTR is not available", e);
        }
        file.seek(dataOffset + pos);
        position = pos;
    }

    private byte[] counterFor(long block) {
        BigInteger value = new BigInteger(1, iv).add(BigInteger.valueOf(block));
        byte[] raw = value.toByteArray();
        byte[] counter = new byte[BLOCK];
        // Keep the low 128 bits, as the counter wraps around.
        int copy = Math.min(raw.length, BLOCK);
        System.arraycopy(raw, raw.length - copy, counter, BLOCK - copy, copy);
        return counter;
    }

    public int read() throws IOException {
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        return n <= 0 ? -1 : one[0] & 0xff;
    }

    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        int n = file.read(buffer, offset, length);
        if (n <= 0) {
            return -1;
        }
        try {
            cipher.update(buffer, offset, n, buffer, offset);
        } catch (GeneralSecurityException e) {
            throw new IOException("Could not decrypt", e);
        }
        position += n;
        return n;
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
