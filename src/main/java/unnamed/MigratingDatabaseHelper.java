/*
 * Runs SQLite schema changes from an array of Migration steps, using the array length as the
 * database version. A new database runs every step in order. An upgrade runs only the steps from
 * the old version up to the new one. Each connection enables foreign keys and write-ahead logging.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class MigratingDatabaseHelper extends SQLiteOpenHelper {
    public MigratingDatabaseHelper(Context context, String name, CursorUtils.Migration[] migrations) {
        // The version is the length of the array given here, so it must match what getMigrations
        // returns.
        super(context, name, null, migrations.length);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        db.execSQL("PRAGMA foreign_keys = ON");
        db.enableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (CursorUtils.Migration migration : getMigrations()) {
            migration.migrate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        while (oldVersion < newVersion) {
            // Step i moves the schema from version i to i + 1. For example, upgrading from 1 to 3
            // runs migrations[1] and then migrations[2].
            getMigrations()[oldVersion++].migrate(db);
        }
    }

    public abstract CursorUtils.Migration[] getMigrations();
}
