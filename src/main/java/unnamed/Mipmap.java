package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * The stored variants of one media record: one encrypted file per {@link MediaVariant}, named
 * after the variant, in the record's data directory.
 */
public class Mipmap {
    private final MediaRecord record;

    public Mipmap(MediaRecord record) {
        this.record = record;
    }

    public MediaRecord record() {
        return record;
    }

    /**
     * Where the variant is stored; the file need not exist.
     */
    public File file(MediaVariant variant) {
        return new File(record.dataDirectory(), variant.name());
    }

    /**
     * Moves an already encrypted file into place as the given variant, replacing what was there.
     */
    public File store(File encrypted, MediaVariant variant) throws IOException {
        File target = file(variant);
        File dir = target.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Could not create " + dir);
        }
        if (target.exists() && !target.delete()) {
            throw new IOException("Could not replace " + target);
        }
        if (!encrypted.renameTo(target)) {
            throw new IOException("Could not move " + encrypted + " to " + target);
        }
        return target;
    }
}
