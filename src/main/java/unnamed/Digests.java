package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;

public class Digests {
    public static byte[] sha1(byte[] data) {
        return digest("SHA-1", data);
    }

    public static String sha1Hex(byte[] data) {
        return HexCodec.toHex(sha1(data));
    }

    public static byte[] sha1(InputStream input) throws IOException {
        return digest("SHA-1", input);
    }

    /**
     * Reads in 8 KiB chunks and always closes the input, even when reading fails.
     */
    private static byte[] digest(String type, InputStream input) throws IOException {
        MessageDigest digest = getDigest(type);
        try {
            final byte[] buffer = new byte[8192];
            int read;

            while ((read = input.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }

            return digest.digest();
        } finally {
            IoUtils.closeQuietly(input);
        }
    }

    private static byte[] digest(String type, byte[] data) {
        return getDigest(type).digest(data);
    }

    /**
     * A missing algorithm is logged and rethrown unchecked, so callers need not handle it.
     */
    private static MessageDigest getDigest(String type) {
        try {
            return MessageDigest.getInstance(type);
        } catch (NoSuchAlgorithmException e) {
            Logger.e(e, "Cannot compute %s - algorithm not found!", type);
            throw new RuntimeException(e);
        }
    }

    public static long crc32(File f) throws IOException {
        FileInputStream fis = new FileInputStream(f);
        try {
            return crc32(fis);
        } finally {
            fis.close();
        }
    }

    /**
     * Consumes the stream to its end and closes it. The CRC32 is unsigned, held in the low 32 bits
     * of the long.
     */
    public static long crc32(InputStream input) throws IOException {
        CRC32 crc = new CRC32();
        byte[] buffer = new byte[8192];
        int count;

        try {
            while ((count = input.read(buffer)) != -1) {
                crc.update(buffer, 0, count);
            }

            return crc.getValue();
        } finally {
            IoUtils.closeQuietly(input);
        }
    }
}
