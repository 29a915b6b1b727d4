/*
 * Adds an item_type column to sync_event, where existing rows and inserts that omit the column
 * read -1.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class AddItemTypeMigration implements CursorUtils.Migration {
    @Override
    public void migrate(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE sync_event ADD COLUMN item_type INTEGER DEFAULT -1");
    }
}
