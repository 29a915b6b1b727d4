package unnamed;

import java.util.List;

final class ListToObservableFunc2 implements dun {
    private static final ListToObservableFunc2 instance = new ListToObservableFunc2();

    private ListToObservableFunc2() {
    }

    public static dun instance() {
        return instance;
    }

    @Override
    public Object call(Object files) {
        // This cast is unchecked. The album's files must be MediaItem values, or later casts in
        // sumPendingSizes throw.
        return dtt.a((List<MediaItem>) files);
    }
}
