package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * List helpers.
 */
public final class ListUtils {
    private ListUtils() {
    }

    /** An unmodifiable list over a copy of the items, in order. */
    public static <T> List<T> of(T[] items) {
        return Collections.unmodifiableList(Arrays.asList(items.clone()));
    }
}
