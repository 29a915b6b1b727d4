/*
 * Maps each media item to its getSize value for the Long reduce in sumViewableSizes.
 */
package unnamed;

import rx.functions.Func1;

final class ViewableSizeMapper2 implements Func1 {
    private static final ViewableSizeMapper2 instance = new ViewableSizeMapper2();

    private ViewableSizeMapper2() {
    }

    public static Func1 instance() {
        return instance;
    }

    @Override
    public Object call(Object media) {
        return ((MediaItem) media).getSize();
    }
}
