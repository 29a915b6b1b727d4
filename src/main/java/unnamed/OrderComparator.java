/*
 * Orders timestamped records by ascending order() value. Equal values compare as 0, so a stable
 * sort keeps their earlier sequence.
 */
package unnamed;

import java.util.Comparator;

final class OrderComparator implements Comparator<TimestampedRecord> {
  private static final OrderComparator INSTANCE = new OrderComparator();

  private OrderComparator() {}

  public static Comparator<TimestampedRecord> getInstance() {
    return INSTANCE;
  }

  @Override public int compare(TimestampedRecord lhs, TimestampedRecord rhs) {
    return Long.valueOf(lhs.order()).compareTo(Long.valueOf(rhs.order()));
  }
}
