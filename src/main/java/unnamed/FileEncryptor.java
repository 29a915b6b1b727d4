package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * How plaintext is turned into an encrypted file.
 */
public final class FileEncryptor {
    /**
     * Wraps the output of an encrypted file in an encrypting stream.
     */
    public interface StreamFactory {
        OutputStream open(FileOutputStream out) throws IOException;
    }

    /**
     * Encrypts with the app key and the media file header, as {@link EncryptedFiles} does.
     */
    public static final StreamFactory DEFAULT = EncryptedFiles::openEncryptedOutput;

    private FileEncryptor() {
    }
}
