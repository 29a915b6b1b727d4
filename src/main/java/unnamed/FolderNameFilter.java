/*
 * Stateless filename filter shared through one instance. It accepts any name that contains the
 * app's folder marker anywhere, not only as a suffix.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class FolderNameFilter implements FilenameFilter {
    private static final FolderNameFilter instance = new FolderNameFilter();

    private FolderNameFilter() { }

    public static FilenameFilter get() {
        return instance;
    }

    @Override
    public boolean accept(File file, String filename) {
        return filename.contains(".galtetor");
    }
}
