/*
 * Map step in sumViewableSizes that takes each file record to its viewable media item before
 * filtering.
 */
package unnamed;

import rx.functions.Func1;

final class ViewableMediaGetter implements Func1 {
    private static final ViewableMediaGetter instance = new ViewableMediaGetter();

    private ViewableMediaGetter() {
    }

    public static Func1 instance() {
        return instance;
    }

    @Override
    public Object call(Object record) {
        return ((FileRecord) record).viewableMedia();
    }
}
