package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts everything written to it with AES in counter mode under a 32 byte key.
 *
 * Layout of the output: the plaintext header (exactly {@link #FILE_HEADER_LENGTH} bytes, zero
 * padded, and only when a header stream is given), then a random 16 byte initial counter, then the
 * ciphertext, which is as long as the plaintext. {@link DecryptingInputStream} and
 * {@link SeekableInput} read this layout back.
 */
public class EncryptingOutputStream extends FilterOutputStream {
    /**
     * Length of the plain header slot at the start of encrypted media files.
     */
    public static final int FILE_HEADER_LENGTH = 3705;
    public static final int IV_LENGTH = 16;

    private final Cipher cipher;
    private boolean closed;

    /**
     * @param out    receives the header, counter and ciphertext
     * @param header plain header bytes written first, or null for no header; it is read fully and
     *               closed
     * @param key    32 byte AES key
     */
    public EncryptingOutputStream(OutputStream out, InputStream header, byte[] key) {
        super(out);
        if (key == null || key.length != 32) {
            throw new IllegalArgumentException("Encryption key must be 32 bytes");
        }
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        try {
            cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            if (header != null) {
                writeHeader(out, header);
            }
            out.write(iv);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES/CTR is not available", e);
        } catch (IOException e) {
            throw new IllegalStateException("Could not write encryption header", e);
        }
    }

    private static void writeHeader(OutputStream out, InputStream header) throws IOException {
        byte[] slot = new byte[FILE_HEADER_LENGTH];
        int filled = 0;
        try {
            int n;
            while ((n = header.read(slot, filled, slot.length - filled)) > 0) {
                filled += n;
                if (filled == slot.length && header.read() != -1) {
                    throw new IOException("Header is longer than " + FILE_HEADER_LENGTH + " bytes");
                }
            }
        } finally {
            header.close();
        }
        out.write(slot);
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (closed) {
            throw new IOException("Stream closed");
        }
        if (len <= 0) {
            return;
        }
        byte[] encrypted = cipher.update(b, off, len);
        if (encrypted != null) {
            out.write(encrypted);
        }
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        try {
            byte[] rest = cipher.doFinal();
            if (rest != null && rest.length > 0) {
                out.write(rest);
            }
        } catch (GeneralSecurityException e) {
            throw new IOException("Could not finish encryption", e);
        } finally {
            super.close();
        }
    }
}
