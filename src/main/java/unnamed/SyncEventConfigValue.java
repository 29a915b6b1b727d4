/*
 * Immutable holder for the last server timestamp; it counts as equal to any SyncEventConfig with
 * the same value.
 */
package unnamed;

final class SyncEventConfigValue extends SyncEventConfig {
  private final long lastServerTs;

  SyncEventConfigValue(long lastServerTs) {
    this.lastServerTs = lastServerTs;
  }

  @Override
  public long getLastServerTs() {
    return lastServerTs;
  }

  @Override
  public String toString() {
    return "SyncEventConfig{lastServerTs=" + lastServerTs + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SyncEventConfig) {
      SyncEventConfig that = (SyncEventConfig) o;
      return (this.lastServerTs == that.getLastServerTs());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Folds the 64-bit value into 32 bits by XOR of its halves after seeding 1 × 1000003, so a
    // value of 5 hashes to 1000003 ^ 5 = 1000006.
    h ^= (int) ((lastServerTs >>> 32) ^ lastServerTs);
    return h;
  }
}
