package unnamed;

import java.util.List;

/**
 * Orders pages by their first item. Both lists must be non-empty, or get(0) throws.
 */
final class ListComparator implements BiFunction {
  private static final ListComparator INSTANCE = new ListComparator();

  private ListComparator() {
  }

  public static BiFunction instance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object first, Object second) {
    return ((MediaItem) ((List) first).get(0)).compareTo((MediaItem) ((List) second).get(0));
  }
}
