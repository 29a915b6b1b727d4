/*
 * Reads Cursor columns by name and maps cursor rows to objects, closing the cursor when done. The
 * Migration interface is the schema-change step that MigratingDatabaseHelper runs.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class CursorUtils {
    public interface Migration {
        public void migrate(SQLiteDatabase database);
    }

    /**
     * A failure while closing is logged, not thrown, so the finally blocks below cannot mask the
     * real exception.
     */
    public static void closeQuietly(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.log(e, "Exception closing a cursor");
        }
    }

    public static int getInt(Cursor cursor, String columnName) {
        // getColumnIndexOrThrow throws IllegalArgumentException for an unknown column name rather
        // than returning -1.
        return cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
    }

    public static long getLong(Cursor cursor, String columnName) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(columnName));
    }

    public static String getString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
    }

    public static byte[] getBlob(Cursor cursor, String columnName) {
        return cursor.getBlob(cursor.getColumnIndexOrThrow(columnName));
    }

    /**
     * Maps rows from the cursor's current position onward, so a fresh cursor yields every row. A
     * null mapper result throws NullPointerException naming the 1-based row, for example "row 3".
     * The cursor is always closed, even on failure.
     */
    public static <T> List<T> mapAll(Cursor cursor, Function<Cursor, T> mapper) {
        List<T> results = new ArrayList<>(cursor.getCount());
        int i = 1;
        try {
            while (cursor.moveToNext()) {
                T result = mapper.call(cursor);
                if (result != null) {
                    results.add(result);
                } else {
                    throw new NullPointerException("Mapper returned null for row " + i);
                }
                i++;
            }
        } finally {
            closeQuietly(cursor);
        }
        return results;
    }

    /**
     * Returns null for an empty cursor. Only the first row is mapped, and the cursor is always
     * closed.
     */
    public static <T> T mapFirst(Cursor cursor, Function<Cursor, T> mapper) {
        try {
            if (cursor.moveToFirst()) {
                return mapper.call(cursor);
            }
        } finally {
            closeQuietly(cursor);
        }
        return null;
    }
}
