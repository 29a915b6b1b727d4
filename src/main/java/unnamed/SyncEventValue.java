/*
 * Immutable SyncEvent implementation with value equality over all nine properties. Its Builder
 * records in a BitSet which of the four required properties have been set, and build throws an
 * exception naming any that are missing. The data array is cloned on the way in and on the way
 * out, while the fields map is shared as given.
 */
package unnamed;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Map;
import java.util.UUID;

final class SyncEventValue extends SyncEvent {
  private final long sequenceNumber;
  private final EventType type;
  private final Long timestamp;
  private final String changeset;
  private final String itemId;
  private final int itemType;
  private final byte[] data;
  private final UUID uuid;
  private final Map<Long, Object> fields;

  /**
   * Rejects a null type or uuid with NullPointerException; the other reference properties may be
   * null.
   */
  private SyncEventValue(long sequenceNumber, EventType type, Long timestamp, String changeset,
      String itemId, int itemType, byte[] data, UUID uuid, Map<Long, Object> fields) {
    this.sequenceNumber = sequenceNumber;
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    this.timestamp = timestamp;
    this.changeset = changeset;
    this.itemId = itemId;
    this.itemType = itemType;
    this.data = data;
    if (uuid == null) {
      throw new NullPointerException("Null uuid");
    }
    this.uuid = uuid;
    this.fields = fields;
  }

  @Override
  public long getSequenceNumber() {
    return sequenceNumber;
  }

  @Override
  public EventType getType() {
    return type;
  }

  @Override
  public Long getTimestamp() {
    return timestamp;
  }

  @Override
  public String getChangeset() {
    return changeset;
  }

  @Override
  public String getItemId() {
    return itemId;
  }

  @Override
  public int getItemType() {
    return itemType;
  }

  @Override
  public byte[] getData() {
    // Returns a clone so that callers cannot change the stored bytes; null stays null.
    return data == null ? null : data.clone();
  }

  @Override
  public UUID getUuid() {
    return uuid;
  }

  @Override
  public Map<Long, Object> getFields() {
    return fields;
  }

  @Override
  public String toString() {
    return "SyncEvent{sequenceNumber=" + sequenceNumber + ", type=" + type + ", timestamp="
        + timestamp + ", changeset=" + changeset + ", itemId=" + itemId + ", itemType=" + itemType + ", data="
        + Arrays.toString(data) + ", uuid=" + uuid + ", fields=" + fields + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SyncEvent) {
      SyncEvent that = (SyncEvent) o;
      // Compares field by field. For data, the other SyncEventValue's array is read directly to
      // avoid a clone, and Arrays.equals compares contents and treats two nulls as equal.
      return (this.sequenceNumber == that.getSequenceNumber())
          && (this.type.equals(that.getType()))
          && ((this.timestamp == null) ? (that.getTimestamp() == null) : this.timestamp.equals(that.getTimestamp()))
          && ((this.changeset == null) ? (that.getChangeset() == null) : this.changeset.equals(that.getChangeset()))
          && ((this.itemId == null) ? (that.getItemId() == null) : this.itemId.equals(that.getItemId()))
          && (this.itemType == that.getItemType())
          && (Arrays.equals(this.data, that instanceof SyncEventValue ? ((SyncEventValue) that).data : that.getData()))
          && (this.uuid.equals(that.getUuid()))
          && ((this.fields == null) ? (that.getFields() == null) : this.fields.equals(that.getFields()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and XORs in the next property's hash, with 0 for nulls and
    // Arrays.hashCode for data contents, so equal events hash the same.
    int h = 1;
    h *= 1000003;
    h ^= (int) ((sequenceNumber >>> 32) ^ sequenceNumber);
    h *= 1000003;
    h ^= type.hashCode();
    h *= 1000003;
    h ^= (timestamp == null) ? 0 : timestamp.hashCode();
    h *= 1000003;
    h ^= (changeset == null) ? 0 : changeset.hashCode();
    h *= 1000003;
    h ^= (itemId == null) ? 0 : itemId.hashCode();
    h *= 1000003;
    h ^= itemType;
    h *= 1000003;
    h ^= Arrays.hashCode(data);
    h *= 1000003;
    h ^= uuid.hashCode();
    h *= 1000003;
    h ^= (fields != null) ? fields.hashCode() : 0;
    return h;
  }

  @Override
  public SyncEvent.Builder toBuilder() {
    // The copy marks all four required flags, so build succeeds without further setter calls.
    return new Builder(this);
  }

  static final class Builder extends SyncEvent.Builder {
    private long sequenceNumber;
    private EventType type;
    private Long timestamp;
    private String changeset;
    private String itemId;
    private int itemType;
    private byte[] data;
    private UUID uuid;
    private Map<Long, Object> fields;
    /**
     * Bits 0 to 3 mark sequenceNumber, type, itemType and uuid as set; the other properties are
     * optional and set no flag.
     */
    private final BitSet setFlags = new BitSet();

    Builder() {
    }

    Builder(SyncEvent source) {
      setSequenceNumber(source.getSequenceNumber());
      setType(source.getType());
      setTimestamp(source.getTimestamp());
      setChangeset(source.getChangeset());
      setItemId(source.getItemId());
      setItemType(source.getItemType());
      // getData already returns a clone, and setData clones it again.
      setData(source.getData());
      setUuid(source.getUuid());
      setFields(source.getFields());
    }

    @Override
    public SyncEvent.Builder setSequenceNumber(long sequenceNumber) {
      this.sequenceNumber = sequenceNumber;
      setFlags.set(0);
      return this;
    }

    @Override
    public SyncEvent.Builder setType(EventType type) {
      this.type = type;
      // The flag is set even when type is null; the constructor then throws NullPointerException.
      setFlags.set(1);
      return this;
    }

    @Override
    public SyncEvent.Builder setTimestamp(Long timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    @Override
    public SyncEvent.Builder setChangeset(String changeset) {
      this.changeset = changeset;
      return this;
    }

    @Override
    public SyncEvent.Builder setItemId(String itemId) {
      this.itemId = itemId;
      return this;
    }

    @Override
    public SyncEvent.Builder setItemType(int itemType) {
      this.itemType = itemType;
      setFlags.set(2);
      return this;
    }

    @Override
    public SyncEvent.Builder setData(byte[] data) {
      // Cloning the input means later changes to the caller's array do not reach the built event.
      this.data = data == null ? null : data.clone();
      return this;
    }

    @Override
    public SyncEvent.Builder setUuid(UUID uuid) {
      this.uuid = uuid;
      setFlags.set(3);
      return this;
    }

    @Override
    public SyncEvent.Builder setFields(Map<Long, Object> fields) {
      this.fields = fields;
      return this;
    }

    @Override
    public SyncEvent build() {
      // If only type and uuid were set, the message is "Missing required properties:
      // sequenceNumber itemType".
      if (setFlags.cardinality() < 4) {
        String[] propertyNames = new String[] {
            "sequenceNumber",
            "type",
            "itemType",
            "uuid"
        };
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 4; i++) {
          if (!setFlags.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new SyncEventValue(
          sequenceNumber,
          type,
          timestamp,
          changeset,
          itemId,
          itemType,
          data,
          uuid,
          fields);
    }
  }
}
