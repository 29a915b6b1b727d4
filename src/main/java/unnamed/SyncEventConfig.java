/*
 * Models the single config row that holds the last server timestamp. Builder gathers a
 * last_server_ts value into ContentValues for updates, and FROM_CURSOR reads a row into a
 * SyncEventConfigValue.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

public abstract class SyncEventConfig {
    public static final Function<Cursor, SyncEventConfig> FROM_CURSOR = SyncEventConfigFromCursor.instance();

    public static class Builder {
        private final ContentValues values;

        public Builder() {
            this.values = new ContentValues();
        }

        public Builder setLastServerTs(long value) {
            values.put("last_server_ts", value);
            return this;
        }

        public ContentValues getValues() {
            return values;
        }
    }

    public abstract long getLastServerTs();
}
