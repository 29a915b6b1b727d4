/*
 * Maps each media item to its getSize value for the Long reduce in sumPendingSizes.
 */
package unnamed;

import rx.functions.Func1;

final class ViewableMediaSizeFunc implements Func1 {
    private static final ViewableMediaSizeFunc instance = new ViewableMediaSizeFunc();

    private ViewableMediaSizeFunc() {
    }

    public static Func1 instance() {
        return instance;
    }

    @Override
    public Object call(Object media) {
        return ((MediaItem) media).getSize();
    }
}
