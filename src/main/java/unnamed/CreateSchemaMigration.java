/*
 * Creates the first schema: a config table seeded with one last_server_ts row of 0, and
 * sync_event, whose autoincrement sequence_number orders events and whose uuid must be unique.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class CreateSchemaMigration implements CursorUtils.Migration {

    @Override
    public void migrate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE config (last_server_ts INTEGER NOT NULL)");
        // SyncEventStore reads the first config row and updates with no where clause, so it
        // depends on this single seeded row.
        db.execSQL("INSERT INTO config VALUES (0);");

        db.execSQL("CREATE TABLE sync_event (" +
            "sequence_number INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "uuid TEXT NOT NULL UNIQUE, " +
            "type INTEGER NOT NULL, " +
            "timestamp INTEGER NOT NULL, " +
            "changeset TEXT, " +
            "item_id TEXT, " +
            "data BLOB" +
            ")");
    }
}
