/*
 * Maps the current sync_event cursor row to a SyncEvent through the builder, reading each column
 * by name. All four properties that build requires are set here, so build does not fail for a
 * missing property. Parsing can still throw if the uuid text is malformed or the type code is
 * unknown. fields is never set, so events read here carry null fields.
 */
package unnamed;

import android.database.Cursor;

import java.util.UUID;

final class SyncEventFromCursor implements Function {
  private static final SyncEventFromCursor INSTANCE = new SyncEventFromCursor();

  private SyncEventFromCursor() {}

  public static Function instance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object cursor) {
    Cursor c = (Cursor) cursor;
    SyncEvent.Builder builder = SyncEvent.builder();
    builder.setSequenceNumber(CursorUtils.getLong(c, "sequence_number"));
    builder.setUuid(UUID.fromString(CursorUtils.getString(c, "uuid")));
    builder.setType(EventType.of(CursorUtils.getInt(c, "type")));
    builder.setTimestamp(CursorUtils.getLong(c, "timestamp"));
    builder.setChangeset(CursorUtils.getString(c, "changeset"));
    builder.setItemId(CursorUtils.getString(c, "item_id"));
    builder.setItemType(CursorUtils.getInt(c, "item_type"));
    builder.setData(CursorUtils.getBlob(c, "data"));
    return builder.build();
  }
}
