package unnamed;

import java.util.Collection;

public class CollectionUtils {
    /**
     * True for null as well as for an empty collection.
     */
    public static <T> boolean isEmpty(Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }
}
