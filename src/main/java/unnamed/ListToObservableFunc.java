package unnamed;

import java.util.List;

final class ListToObservableFunc implements dun {
    private static final ListToObservableFunc instance = new ListToObservableFunc();

    private ListToObservableFunc() {
    }

    public static dun instance() {
        return instance;
    }

    @Override
    public Object call(Object records) {
        // This cast is unchecked. The list must hold MediaItem values, or later casts in
        // sumSourceSizes throw.
        return dtt.a((List<MediaItem>) records);
    }
}
