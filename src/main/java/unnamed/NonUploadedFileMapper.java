/*
 * A shared, stateless mapper that casts each element to FileRecord and returns a static
 * StorageManifest helper's result for it.
 */
package unnamed;

import rx.functions.Func1;
import com.galtetor.core.manifests.storage.StorageManifest;

public final class NonUploadedFileMapper implements Func1 {
    private static final NonUploadedFileMapper instance = new NonUploadedFileMapper();
    private NonUploadedFileMapper() {}

    public static Func1 get() {
        return instance;
    }

    @Override
    public Object call(final Object p1) {
        return StorageManifest._lambda$nonUploadedFileCount$11((FileRecord)p1);
    }
}
