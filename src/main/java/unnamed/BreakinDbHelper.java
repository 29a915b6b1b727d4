/*
 * Opens an SQLite file holding one log table, at schema version 1. onCreate builds the table.
 * migrateSchema is called separately after opening and rebuilds the table once if its _id column
 * was declared LONG. A flag in SharedPreferences keeps this check from repeating. onUpgrade drops
 * the table and recreates it, so an upgrade discards every stored row.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BreakinDbHelper extends SQLiteOpenHelper {
    private Context context = null;

    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_BREAKINS = "ks_breakin_log";

    public BreakinDbHelper(Context context) {
        super(context, "ks_internal_sdk.db", null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Coordinates are stored as integer-typed columns, and photo_uri holds a file path or
        // null.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_BREAKINS + " (_id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT, read INT, timestamp LONG, pin TEXT, latitude LONG, longditude LONG, " +
                "photo_uri TEXT, UNIQUE (_id))");
    }

    // Recreates the table once if it still uses the old LONG _id column type.
    public void migrateSchema(SQLiteDatabase db) {
        Cursor cursor = null;

        // The flag lives in a private preferences file, so the migration check runs at most once
        // per install unless that file is cleared.
        SharedPreferences prefs = context.getSharedPreferences("com.galtetor.sharedPrefs.breakin", Context.MODE_PRIVATE);

        if (!prefs.getBoolean("migration-old-db-schema", false)) {
            try {
                cursor = db.rawQuery("PRAGMA table_info(" + TABLE_BREAKINS + ")", null);
                cursor.moveToFirst();
                do {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    if (name.equals("_id")) {
                        String type = cursor.getString(cursor.getColumnIndex("type"));
                        if (type.equals("LONG")) {
                            // Dropping and recreating the table loses all existing rows; only the
                            // column types change.
                            db.execSQL("DROP TABLE IF EXISTS " + TABLE_BREAKINS );
                            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_BREAKINS + " (_id INTEGER PRIMARY KEY " +
                                    "AUTOINCREMENT, read INT, timestamp LONG, pin TEXT, latitude LONG, longditude LONG, " +
                                    "photo_uri TEXT, UNIQUE (_id))");
                        }
                        // Stops scanning once _id is found, whatever its type.
                        break;
                    }
                } while (cursor.moveToNext());
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {}
                }
            }

            // The flag is set whether or not the table was rebuilt. If the query throws, this step
            // is skipped and the check runs again on the next open.
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("migration-old-db-schema", true);
            edit.apply();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.w(BreakinDbHelper.class.getName(), "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_BREAKINS);
        onCreate(database);
    }
}
