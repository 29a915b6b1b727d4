/*
 * Filter in sumSourceSizes that keeps media with a supported mimetype that is uploaded, whether or
 * not the original is still present.
 */
package unnamed;

import rx.functions.Func1;

final class ViewableMediaFilter implements Func1 {
    private static final ViewableMediaFilter instance = new ViewableMediaFilter();

    private ViewableMediaFilter() {
    }

    public static Func1 instance() {
        return instance;
    }

    @Override
    public Object call(Object media) {
        return SpaceSaver.isMediaPlayable((MediaItem) media);
    }
}
