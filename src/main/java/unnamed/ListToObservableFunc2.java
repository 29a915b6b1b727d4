/*
 * The same list-to-Observable flattening, used by sumPendingSizes. An empty list yields no items,
 * so that sum stays at its 0L seed.
 */
package unnamed;

import rx.Observable;
import rx.functions.Func1;
import java.util.List;

final class ListToObservableFunc2 implements Func1 {
    private static final ListToObservableFunc2 instance = new ListToObservableFunc2();

    private ListToObservableFunc2() {
    }

    public static Func1 instance() {
        return instance;
    }

    @Override
    public Object call(Object files) {
        return Observable.from((List<MediaItem>) files);
    }
}
