/*
 * Shared FileFilter constants for listing directory trees. Some drop dot-prefixed names, one picks
 * directories with a fixed dot prefix, and the hex filters match two-hex-character directories and
 * 40-hex-character file names. The hex filters use matches(), so the whole name must fit the
 * pattern.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class FileFilters {

    private static final Pattern hex40Pattern = Pattern.compile("[a-fA-F0-9]{40}");
    private static final Pattern hex2Pattern = Pattern.compile("[a-fA-F0-9]{2}");

    /**
     * Accepts any name that does not begin with a dot, whether file or directory.
     */
    public static final FileFilter hiddenFilter = new FileFilter() {
        @Override
        public boolean accept(File path) {
            return !path.getName().startsWith(".");
        }
    };

    public static final FileFilter visibleFileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return !file.isDirectory() && !file.getName().startsWith(".");
        }
    };

    public static final FileFilter visibleDirectoryFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file.isDirectory() && !file.getName().startsWith(".");
        }
    };

    /**
     * Rejects only directories whose names have two characters or fewer, such as "ab". Any file
     * passes whatever its name, and a directory named "abc" passes.
     */
    public static final FileFilter notShortDirectoryFilter = new FileFilter() {
        @Override
        public boolean accept(File dir) {
            return dir.getName().length() > 2 || !dir.isDirectory();
        }
    };

    public static final FileFilter vaultDirectoryFilter = new FileFilter() {
        @Override
        public boolean accept(File dir) {
            return dir.getName().startsWith(".galtetor") && dir.isDirectory();
        }
    };

    public static final FileFilter hexPrefixDirectoryFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return hex2Pattern.matcher(file.getName()).matches() && file.isDirectory();
        }
    };

    /**
     * Regular files whose whole name is exactly 40 hex digits in either case; directories with
     * such names are rejected.
     */
    public static final FileFilter sha1FileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return hex40Pattern.matcher(file.getName()).matches() && file.isFile();
        }
    };

}
