/*
 * Maps each media item to its getSize value for the Long reduce in sumSourceSizes.
 */
package unnamed;

import rx.functions.Func1;

final class ViewableSizeMapper implements Func1 {
    private static final ViewableSizeMapper instance = new ViewableSizeMapper();

    private ViewableSizeMapper() {
    }

    public static Func1 instance() {
        return instance;
    }

    @Override
    public Object call(Object media) {
        return ((MediaItem) media).getSize();
    }
}
