/*
 * A shared comparator for pages of media items. It orders two pages by comparing their first
 * items.
 */
package unnamed;

import rx.functions.Func2;
import java.util.List;

final class ListComparator implements Func2 {
  private static final ListComparator INSTANCE = new ListComparator();

  private ListComparator() {
  }

  public static Func2 instance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object first, Object second) {
    // Each page must hold at least one item, because get(0) on an empty page throws.
    return ((MediaItem) ((List) first).get(0)).compareTo((MediaItem) ((List) second).get(0));
  }
}
