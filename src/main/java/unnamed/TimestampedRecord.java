/*
 * Base for manifest records with owner, created, modified and order fields, whose natural ordering
 * is by order, highest first.
 */
package unnamed;

import com.getkeepsafe.manifests.Field;
import com.getkeepsafe.manifests.ManifestRecord;

public abstract class TimestampedRecord extends ManifestRecord
    implements Comparable<TimestampedRecord> {

  /**
   * Descending by order: orders 7 and 3 give -1, so 7 sorts before 3, and equal orders give 0.
   */
  @Override
  public int compareTo(TimestampedRecord rhs) {
    if (this.order() > rhs.order()) return -1;
    else if (this.order() == rhs.order()) return 0;
    else return 1;
  }

  /**
   * A new record gets one timestamp in epoch seconds, copied to created, modified and order before
   * the base initialization runs, all in one update batch; e.g. created 100 means modified 100 and
   * order 100.
   */
  @Override
  public <T extends ManifestRecord> T initialize() {
    return (T) manifest.performUpdates(10_000, () -> {
      setCreatedTime(System.currentTimeMillis() / 1_000L);
      setModifiedTime(createdTime());
      setOrder(createdTime());
      return super.initialize();
    });
  }

  @Field(key = 6, synWhenNull = false)
  public abstract String owner();

  @Field(key = 21)
  public abstract long createdTime();

  @Field(key = 22)
  public abstract long modifiedTime();

  @Field(key = 24)
  public abstract long order();

  public abstract void setOwner(String owner);

  public abstract void setCreatedTime(long createdTime);

  public abstract void setModifiedTime(long modifiedTime);

  public abstract void setOrder(long order);
}
