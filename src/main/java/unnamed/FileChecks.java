package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Checks on files that are about to be read.
 */
public final class FileChecks {
    private FileChecks() {
    }

    /**
     * True for a readable regular file with content.
     *
     * @throws IOException if the file's size cannot be read
     */
    public static boolean isReadable(File file) throws IOException {
        if (file == null) {
            return false;
        }
        Path path = file.toPath();
        return Files.isRegularFile(path) && Files.isReadable(path) && Files.size(path) > 0;
    }
}
