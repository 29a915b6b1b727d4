/*
 * Filter in sumViewableSizes that keeps media with a supported, uploaded mimetype that is verified
 * and no longer holds its original.
 */
package unnamed;

import rx.functions.Func1;

final class ViewableFilter implements Func1 {
    private static final ViewableFilter instance = new ViewableFilter();

    private ViewableFilter() {
    }

    public static Func1 instance() {
        return instance;
    }

    @Override
    public Object call(Object media) {
        return SpaceSaver.isMediaPlayable((MediaItem) media) && SpaceSaver.isOriginalMissing((MediaItem) media);
    }
}
