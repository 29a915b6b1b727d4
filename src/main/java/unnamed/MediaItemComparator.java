/*
 * Singleton comparator behind MediaItem.COMPARATOR. Each item's sort key is its order, or its
 * created time when that order is negative; e.g. order -1 with created time 300 sorts as 300.
 */
package unnamed;

import java.util.Comparator;

final class MediaItemComparator implements Comparator {
  private static final MediaItemComparator INSTANCE = new MediaItemComparator();

  private MediaItemComparator() {
  }

  public static Comparator getInstance() {
    return INSTANCE;
  }

  @Override
  public int compare(Object o, Object o1) {
    MediaItem lhs = (MediaItem) o;
    MediaItem rhs = (MediaItem) o1;

    // Descending by order; the created time stands in while the order is negative.
    long lhsOrder = rhs.getOrder() >= 0L ? rhs.getOrder() : rhs.getCreatedTime();
    long rhsOrder = lhs.getOrder() >= 0L ? lhs.getOrder() : lhs.getCreatedTime();
    return ComparisonResult.start().compare(lhsOrder, rhsOrder).toInt();
  }
}
