package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Checks that an encrypted vault image decrypts to a complete JPEG: it must start with the
 * start-of-image marker (FF D8) and end with the end-of-image marker (FF D9). A thumbnail cut
 * short by a failed write misses the end marker.
 */
public final class JfifValidator {
    private JfifValidator() {
    }

    public static boolean isValid(File file) {
        InputStream in = null;
        try {
            in = EncryptedFiles.openEncryptedInput(file);
            byte[] data = IoUtils.toByteArray(in);
            int n = data.length;
            return n >= 4
                    && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8
                    && (data[n - 2] & 0xFF) == 0xFF && (data[n - 1] & 0xFF) == 0xD9;
        } catch (IOException | RuntimeException e) {
            Logger.error(e, "could not validate %s", file);
            return false;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
