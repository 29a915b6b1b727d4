/*
 * Stateless singleton mapper that reads last_server_ts from the row the cursor is on into a
 * SyncEventConfigValue; the argument must be a Cursor, or the cast throws.
 */
package unnamed;

import android.database.Cursor;

final class SyncEventConfigFromCursor implements Function {
  private static final SyncEventConfigFromCursor INSTANCE = new SyncEventConfigFromCursor();

  private SyncEventConfigFromCursor() {}

  public static Function instance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object cursor) {
    Cursor c = (Cursor) cursor;
    return new SyncEventConfigValue(CursorUtils.getLong(c, "last_server_ts"));
  }
}
