/*
 * A shared mapper that returns each FileRecord's isUploaded flag, which FileRecord derives from
 * syncable().
 */
package unnamed;

import rx.functions.Func1;

public final class UploadedStateMapper implements Func1 {
    private static final UploadedStateMapper instance = new UploadedStateMapper();
    private UploadedStateMapper() {}

    public static Func1 get() {
        return instance;
    }
    
    @Override
    public Object call(final Object p1) {
        return ((FileRecord)p1).isUploaded();
    }
}
