package unnamed;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads what {@link EncryptingOutputStream} wrote: skips the plain header, reads the initial
 * counter and decrypts the rest.
 */
public class DecryptingInputStream extends FilterInputStream {
    private final byte[] key;
    private final int headerLength;
    private Cipher cipher;
    private final byte[] single = new byte[1];

    /**
     * @param in           the encrypted data
     * @param key          32 byte AES key
     * @param headerLength number of plain header bytes in front of the counter
     */
    public DecryptingInputStream(InputStream in, byte[] key, int headerLength) {
        super(in);
        if (key == null || key.length != 32) {
            throw new IllegalArgumentException("Decryption key must be 32 bytes");
        }
        this.key = key.clone();
        this.headerLength = headerLength;
    }

    /**
     * Plaintext length of an encrypted media file (one written with the file header).
     */
    public static long decryptedLength(File file) {
        return Math.max(0L, file.length() - EncryptingOutputStream.FILE_HEADER_LENGTH - EncryptingOutputStream.IV_LENGTH);
    }

    private void start() throws IOException {
        if (cipher != null) {
            return;
        }
        long toSkip = headerLength;
        while (toSkip > 0) {
            long skipped = in.skip(toSkip);
            if (skipped <= 0) {
                if (in.read() == -1) {
                    throw new IOException("Encrypted data ends inside its header");
                }
                skipped = 1;
            }
            toSkip -= skipped;
        }
        byte[] iv = new byte[EncryptingOutputStream.IV_LENGTH];
        int filled = 0;
        while (filled < iv.length) {
            int n = in.read(iv, filled, iv.length - filled);
            if (n < 0) {
                throw new IOException("Encrypted data ends inside its counter");
            }
            filled += n;
        }
        try {
            Cipher c = Cipher.getInstance("AES/CTR/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            cipher = c;
        } catch (GeneralSecurityException e) {
            throw new IOException("AES/CTR is not available", e);
        }
    }

    @Override
    public int read() throws IOException {
        int n;
        do {
            n = read(single, 0, 1);
        } while (n == 0);
        return n < 0 ? -1 : single[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        start();
        if (len == 0) {
            return 0;
        }
        int n = in.read(b, off, len);
        if (n <= 0) {
            return n;
        }
        try {
            cipher.update(b, off, n, b, off);
        } catch (GeneralSecurityException e) {
            throw new IOException("Could not decrypt", e);
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        byte[] buffer = new byte[8192];
        long remaining = n;
        while (remaining > 0) {
            int read = read(buffer, 0, (int) Math.min(buffer.length, remaining));
            if (read < 0) {
                break;
            }
            remaining -= read;
        }
        return n - remaining;
    }

    @Override
    public int available() throws IOException {
        return cipher == null ? 0 : in.available();
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public synchronized void mark(int readlimit) {
    }

    @Override
    public synchronized void reset() throws IOException {
        throw new IOException("mark/reset not supported");
    }
}
