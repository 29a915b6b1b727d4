package unnamed;

import com.galtetor.core.io.InvalidFileStateException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import rx.functions.Func1;

/**
 * Transaction-safe file writes. While a file is rewritten its previous contents are kept in a
 * backup next to it ({@code <name>.bak}); the backup is dropped once the new contents are synced
 * to disk. A backup found on reading means the last write did not finish, so it is restored.
 */
public final class SafeFiles {
    private SafeFiles() {
    }

    private static void closeQuietly(FileOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static File backupOf(File file) {
        return new File(file.getPath() + ".bak");
    }

    /**
     * Replaces the file's contents. Returns false, with the previous contents kept in the backup,
     * if the file could not be written.
     */
    public static boolean writeBytes(File file, byte[] data) throws IOException {
        return copyStream(file, new java.io.ByteArrayInputStream(data));
    }

    /**
     * Replaces the file's contents with the rest of the stream, without holding the data in
     * memory. Returns false, with the previous contents kept in the
     * backup, if the file could not be written. The stream is not closed.
     */
    public static boolean copyStream(File file, InputStream in) throws IOException {
        File backup = backupOf(file);
        if (file.exists()) {
            if (!backup.exists()) {
                // Keep the current contents until the new ones are on disk.
                if (!file.renameTo(backup)) {
                    Logger.e("Couldn't rename %s to backup %s", file, backup);
                    return false;
                }
            } else if (!file.delete()) {
                // A backup left by an unfinished write holds the last good contents; the file
                // itself may be partial.
                Logger.e("Couldn't delete partial %s", file);
                return false;
            }
        }

        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        long copied;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            copied = IoUtils.copy(in, out);
            out.flush();
            out.getFD().sync();
        } catch (IOException e) {
            closeQuietly(out);
            out = null;
            file.delete();
            throw e;
        } finally {
            closeQuietly(out);
        }

        if (file.length() != copied) {
            Logger.e("Wrote %d bytes to %s but it holds %d", copied, file, file.length());
            file.delete();
            return false;
        }

        backup.delete();
        return true;
    }

    /**
     * Opens the file for reading, restoring the backup of an unfinished write first.
     *
     * @throws java.io.FileNotFoundException if neither the file nor a backup exists
     * @throws InvalidFileStateException if the file is not a regular file or is empty
     */
    public static FileInputStream openForRead(File file) throws IOException {
        File backup = backupOf(file);
        if (backup.exists()) {
            file.delete();
            if (!backup.renameTo(file)) {
                throw new InvalidFileStateException(file, "couldn't restore backup " + backup);
            }
        }

        if (file.exists()) {
            if (!file.isFile()) {
                throw new InvalidFileStateException(file, "not a regular file");
            }
            if (file.length() == 0) {
                throw new InvalidFileStateException(file, "empty");
            }
        }

        return new FileInputStream(file);
    }

    /**
     * Opens the file as {@link #openForRead} does and hands the stream to the reader, closing it
     * afterwards. Returns null, after logging, when the file can't be opened or read.
     */
    public static <T> T read(File file, Func1<InputStream, T> reader) {
        try (FileInputStream in = openForRead(file)) {
            return reader.call(in);
        } catch (IOException e) {
            Logger.e("Couldn't read %s: %s", file, e);
            return null;
        }
    }

    /**
     * Whether the file or the backup of an unfinished write exists.
     */
    public static boolean exists(File file) throws IOException {
        return file.exists() || backupOf(file).exists();
    }

    /**
     * Whether there is something to read, as {@link #openForRead} would see it: the backup of an
     * unfinished write if one exists, else the file itself, as a regular, non-empty file.
     */
    public static boolean hasValidContents(File file) throws IOException {
        File source = backupOf(file).exists() ? backupOf(file) : file;
        return source.isFile() && source.length() > 0;
    }
}
