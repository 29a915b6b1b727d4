/*
 * Defines the sync event model in two forms: an immutable value, read from database rows and built
 * through Builder and its SyncEventValue implementation, and ValuesBuilder, which gathers
 * ContentValues keyed by sync_event column names for inserts. FROM_CURSOR turns the current cursor
 * row into an event, and toBuilder copies an event so it can be changed.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Map;
import java.util.UUID;

public abstract class SyncEvent {

    /**
     * A shared stateless mapper that SyncEventStore.getEvents applies to each row.
     */
    public static final Function<Cursor, SyncEvent> FROM_CURSOR = SyncEventFromCursor.instance();

    public static abstract class Builder {

        public abstract Builder setSequenceNumber(long sequenceNumber);

        public abstract Builder setType(EventType type);

        public abstract Builder setTimestamp(Long timestamp);

        public abstract Builder setChangeset(String changeset);

        public abstract Builder setItemId(String itemId);

        public abstract Builder setItemType(int itemType);

        public abstract Builder setData(byte[] data);

        public abstract Builder setUuid(UUID uuid);

        public abstract Builder setFields(Map<Long, Object> fields);

        public abstract SyncEvent build();

    }

    /**
     * Columns not set here are left out of the ContentValues, so an insert gets database defaults
     * for them; type, uuid and timestamp are NOT NULL, so inserts must set those.
     */
    public static class ValuesBuilder {
        private final ContentValues values = new ContentValues();

        public ValuesBuilder setUuid(UUID uuid) {
            // Stored in its string form, which SyncEventFromCursor parses back with
            // UUID.fromString.
            values.put("uuid", uuid.toString());
            return this;
        }

        public ValuesBuilder setType(EventType type) {
            values.put("type", type.code);
            return this;
        }

        public ValuesBuilder setTimestamp(long timestamp) {
            values.put("timestamp", timestamp);
            return this;
        }

        public ValuesBuilder setTimestampFrom(Clock clock) {
            // Stores seconds, not milliseconds: a clock reading of 12345678 ms is stored as 12345.
            return setTimestamp(clock.millis() / 1000);
        }

        public ValuesBuilder setChangeset(String value) {
            values.put("changeset", value);
            return this;
        }

        public ValuesBuilder setItemId(String value) {
            values.put("item_id", value);
            return this;
        }

        public ValuesBuilder setItemType(int value) {
            values.put("item_type", value);
            return this;
        }

        public ValuesBuilder setData(byte[] value) {
            values.put("data", value);
            return this;
        }

        public ValuesBuilder setNewUuidAndTimestamp(Clock clock) {
            // Draws a new random UUID on each call, so every event recorded this way gets its own
            // value for the unique uuid column.
            return setUuid(UUID.randomUUID()).setTimestampFrom(clock);
        }

        public ContentValues getValues() {
            // Returns the builder's own map, not a copy, so later setter calls still change it.
            return values;
        }
    }

    public static Builder builder() {
        // The returned builder needs sequenceNumber, type, itemType and uuid before build
        // succeeds.
        return new SyncEventValue.Builder();
    }

    public abstract long getSequenceNumber();

    public abstract EventType getType();

    public abstract Long getTimestamp();

    public abstract String getChangeset();

    public abstract String getItemId();

    public abstract int getItemType();

    public abstract byte[] getData();

    public abstract UUID getUuid();

    public abstract Map<Long, Object> getFields();

    public abstract Builder toBuilder();
}
