/*
 * Turns an album's contained-file list into an Observable of its items, so sumSourceSizes can
 * flatMap, filter and sum them one by one.
 */
package unnamed;

import rx.Observable;
import rx.functions.Func1;
import java.util.List;

final class ListToObservableFunc implements Func1 {
    private static final ListToObservableFunc instance = new ListToObservableFunc();

    private ListToObservableFunc() {
    }

    public static Func1 instance() {
        return instance;
    }

    @Override
    public Object call(Object records) {
        return Observable.from((List<MediaItem>) records);
    }
}
