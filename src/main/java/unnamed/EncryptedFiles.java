/*
 * Static factories that wrap files or streams with the key from App.getKeyBytes. They return an
 * encrypting output stream, a sequential decrypting input, or a random-access reader.
 */
package unnamed;

import com.galtetor.app.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Every stream here uses App.getKeyBytes(). The caller owns each returned stream and must
 * close it.
 */
public class EncryptedFiles {
    public static EncryptingOutputStream openEncryptedOutput(FileOutputStream out) throws FileNotFoundException {
        // The encrypting stream also takes a stream opened from a raw app resource. Ownership of
        // that stream passes to it together with the output stream.
        InputStream inRaw = App.getInstance().getResources().openRawResource(R.raw.production);
        return new EncryptingOutputStream(out, inRaw, App.getKeyBytes());
    }

    public static DecryptingInputStream openEncryptedInput(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        return new DecryptingInputStream(in, App.getKeyBytes(), 3705);
    }

    public static SeekableInput openRandomAccess(File file) throws IOException {
        // The file is opened read-only, so the returned SeekableInput can only read it.
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        return new SeekableInput(raf, App.getKeyBytes());
    }

    public static SeekableInput wrapRandomAccess(RandomAccessFile raf) throws IOException {
        return new SeekableInput(raf, App.getKeyBytes());
    }
}
