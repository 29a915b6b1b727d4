package unnamed;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Size and free space of a storage volume, read once when the object is made.
 */
public class StorageInfo {
    public final File path;
    public final long totalBytes;
    public final long availableBytes;

    StorageInfo(File path, long totalBytes, long availableBytes) {
        this.path = path;
        this.totalBytes = totalBytes;
        this.availableBytes = availableBytes;
    }

    /**
     * The external storage volume, or null when it is not mounted or can't be read.
     */
    public static StorageInfo getExternal() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return of(Environment.getExternalStorageDirectory());
    }

    public static StorageInfo of(File path) {
        try {
            StatFs stat = new StatFs(path.getAbsolutePath());
            return new StorageInfo(path, stat.getTotalBytes(), stat.getAvailableBytes());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
