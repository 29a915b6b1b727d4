/*
 * Casts each element to MediaRecord and returns its size(); get() hands out one shared, stateless
 * instance.
 */
package unnamed;

import rx.functions.Func1;

public final class BlobSizeMapper implements Func1 {
    private static final BlobSizeMapper instance = new BlobSizeMapper();

    private BlobSizeMapper() {}

    public static Func1 get() {
        return instance;
    }

    @Override
    public Object call(final Object p1) {
        return ((MediaRecord)p1).size();
    }
}
