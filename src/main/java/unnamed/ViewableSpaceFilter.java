/*
 * Filter in sumPendingSizes, with the same logic as ViewableFilter: supported, uploaded, verified
 * media whose original file is gone.
 */
package unnamed;

import rx.functions.Func1;

final class ViewableSpaceFilter implements Func1 {
    private static final ViewableSpaceFilter instance = new ViewableSpaceFilter();

    private ViewableSpaceFilter() {
    }

    public static Func1 instance() {
        return instance;
    }

    @Override
    public Object call(Object media) {
        return SpaceSaver.isMediaPlayable((MediaItem) media) && SpaceSaver.isOriginalMissing((MediaItem) media);
    }
}
