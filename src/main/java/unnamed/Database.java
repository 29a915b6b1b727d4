package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Arrays;

import rx.Scheduler;

/**
 * A SQLite database opened through its helper. Values always travel as bound arguments, never
 * inside the SQL text.
 */
public final class Database {
    private final SQLiteOpenHelper helper;
    private final DatabaseFactory.Listener listener;
    private final Scheduler scheduler;

    Database(SQLiteOpenHelper helper, DatabaseFactory.Listener listener, Scheduler scheduler) {
        this.helper = helper;
        this.listener = listener;
        this.scheduler = scheduler;
    }

    /**
     * Where work for this database's callers is scheduled.
     */
    public Scheduler scheduler() {
        return scheduler;
    }

    /**
     * The caller closes the cursor.
     */
    public Cursor rawQuery(String sql, String... args) {
        log("QUERY %s ARGS %s", sql, Arrays.toString(args));
        return helper.getReadableDatabase().rawQuery(sql, args);
    }

    /**
     * @return the row id of the new row, or -1 on error
     */
    public long insert(String table, ContentValues values) {
        log("INSERT INTO %s VALUES %s", table, values);
        return helper.getWritableDatabase().insert(table, null, values);
    }

    /**
     * @return the number of rows changed
     */
    public int update(String table, ContentValues values, String whereClause, String... whereArgs) {
        log("UPDATE %s SET %s WHERE %s ARGS %s", table, values, whereClause, Arrays.toString(whereArgs));
        return helper.getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    /**
     * @return the number of rows deleted
     */
    public int delete(String table, String whereClause, String... whereArgs) {
        log("DELETE FROM %s WHERE %s ARGS %s", table, whereClause, Arrays.toString(whereArgs));
        return helper.getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    /**
     * Starts a transaction, which may be nested. It commits when closed after
     * {@link Transaction#setSuccessful()}; otherwise it rolls back.
     */
    public Transaction beginTransaction() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        log("TXN BEGIN");
        return new Transaction(db);
    }

    public void close() {
        helper.close();
    }

    private void log(String format, Object... args) {
        if (listener != null) {
            listener.onMessage(String.format(format, args));
        }
    }

    public final class Transaction implements AutoCloseable {
        private final SQLiteDatabase db;
        private boolean successful;

        private Transaction(SQLiteDatabase db) {
            this.db = db;
        }

        public void setSuccessful() {
            db.setTransactionSuccessful();
            successful = true;
        }

        @Override
        public void close() {
            db.endTransaction();
            log(successful ? "TXN COMMIT" : "TXN ROLLBACK");
        }
    }
}
