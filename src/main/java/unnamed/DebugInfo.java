package unnamed;

import android.os.Build;

import com.galtetor.core.manifests.storage.StorageManifest;
import com.galtetor.core.utilities.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Plain-text descriptions of the app's state for support reports.
 */
public final class DebugInfo {
    private DebugInfo() {}

    /**
     * Record counts and space saver sizes of a manifest.
     */
    public static String describeManifest(StorageManifest manifest, SpaceSaver spaceSaver) {
        StringBuilder sb = new StringBuilder();
        sb.append("Records: ").append(manifest.size()).append('\n');
        sb.append("Files: ").append(spaceSaver.countRecords(manifest)).append('\n');
        sb.append("Space saver enabled: ").append(spaceSaver.isEnabled()).append('\n');
        sb.append("Space saveable size: ").append(FileUtils.formatSizeBinary(spaceSaver.sumRecordSizes(manifest))).append('\n');
        sb.append("Space saved size: ").append(FileUtils.formatSizeBinary(spaceSaver.sumViewableSizes(manifest))).append('\n');
        return sb.toString();
    }

    /**
     * Device, OS and locale.
     */
    public static String describeEnvironment() {
        return "Device: " + Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.DEVICE + ")\n"
                + "Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
                + "Locale: " + Locale.getDefault() + "\n";
    }

    /**
     * The files and folders under dir that pass filter, one per line, indented two spaces per
     * level, with file sizes.
     */
    public static String describeTree(File dir, int depth, FileFilter filter) {
        StringBuilder sb = new StringBuilder();
        appendTree(sb, dir, depth, filter);
        return sb.toString();
    }

    private static void appendTree(StringBuilder sb, File dir, int depth, FileFilter filter) {
        File[] children = dir.listFiles(filter);
        if (children == null) {
            return;
        }
        for (File child : children) {
            for (int i = 0; i < depth; i++) {
                sb.append("  ");
            }
            sb.append(child.getName());
            if (child.isDirectory()) {
                sb.append("/\n");
                appendTree(sb, child, depth + 1, filter);
            } else {
                sb.append(" (").append(FileUtils.formatSizeBinary(child.length())).append(")\n");
            }
        }
    }
}
