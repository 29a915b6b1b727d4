package unnamed;

import android.content.pm.ApplicationInfo;

/**
 * One installed app offered as a target (share sheets, the face-down lock app choice): its
 * package name, its display label, and its ApplicationInfo, from which the icon is loaded.
 */
public class PackageModel {
    public final String packageName;
    public final String label;
    public final ApplicationInfo applicationInfo;

    public PackageModel(String packageName, String label, ApplicationInfo applicationInfo) {
        this.packageName = packageName;
        this.label = label;
        this.applicationInfo = applicationInfo;
    }
}
