/*
 * Stores log entries in the table owned by BreakinDbHelper and deletes the photo files they point
 * to. open() must run before any other method, because it alone assigns the database; queryRecent
 * reopens the database if it was closed, but the other methods do not. queryRecent returns entries
 * newest-first and can start PruneTask in the background, which keeps only the 15 newest rows.
 * delete, PruneTask and clearAll remove a photo file only when no remaining row uses the same
 * path. insert alone emits on the change stream.
 */
package unnamed;

import rx.Observable;
import rx.subjects.PublishSubject;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteMisuseException;
import android.os.AsyncTask;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BreakinLogStore implements Closeable {
    private final BreakinDbHelper helper;
    /**
     * Null until open() runs.
     */
    private SQLiteDatabase database;
    /**
     * Emits one null item per insert; updates and deletes do not emit.
     */
    private PublishSubject<Void> changes;

    public BreakinLogStore(Context context) {
        helper = new BreakinDbHelper(context);
        changes = PublishSubject.create();
    }

    public BreakinLogStore open() throws SQLException {
        // Locking on helper keeps open and close from overlapping with each other and with
        // PruneTask.
        synchronized (helper) {
            database = helper.getWritableDatabase();
            // Called on every open, but the preferences flag limits the real work to once.
            helper.migrateSchema(database);
        }
        return this;
    }

    @Override
    public void close() {
        synchronized (helper) {
            helper.close();
        }
    }

    public List<BreakinAttempt> queryRecent(int limit, boolean shouldPrune) {
        Cursor cursor = null;
        try {
            if (!database.isOpen())
                open();
            cursor = database.rawQuery(
                    "SELECT * FROM ks_breakin_log ORDER BY _id DESC LIMIT " + limit, null);
            List<BreakinAttempt> breakins = new ArrayList<>();

            cursor.getCount();
            while (cursor.moveToNext()) {
                BreakinAttempt breakin = new BreakinAttempt(
                        cursor.getLong(cursor.getColumnIndex("_id")),
                        cursor.getLong(cursor.getColumnIndex("timestamp")),
                        cursor.getString(cursor.getColumnIndex("pin")),
                        cursor.getLong(cursor.getColumnIndex("latitude")),
                        cursor.getLong(cursor.getColumnIndex("longditude")),
                        cursor.getInt(cursor.getColumnIndex("read")) != 0);

                String photoUri = cursor.getString(cursor.getColumnIndex("photo_uri"));
                File photoFile = (photoUri == null) ? null : new File(photoUri);
                // A stored path that does not name an existing regular file is recorded as null,
                // so callers see only photos that exist.
                if (photoFile != null) {
                    if (!photoFile.isFile())
                        photoFile = null;
                    breakin.photoFile = photoFile;
                }
                breakins.add(breakin);
            }

            // Pruning runs asynchronously after the list is built, so rows in the returned list
            // may already be gone by the time it is used.
            if (shouldPrune)
                new PruneTask().execute();

            return breakins;
        } catch (SQLiteMisuseException e) {
            e.printStackTrace();
            // Callers must handle null here. Other SQLite errors are not caught and propagate.
            return null;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {}
            }
        }
    }

    public List<BreakinAttempt> queryRecent(int limit) {
        return queryRecent(limit, true);
    }

    // Removes all but the 15 newest entries, deleting photos no longer used by a kept entry.
    class PruneTask extends AsyncTask {
        @Override
        protected String doInBackground(Object[] params) {
            Cursor cursor = null;
            Cursor photoCheckCursor = null;
            // Holding the helper lock stops close() from running mid-prune. If the database is
            // already closed, the task does nothing.
            synchronized (helper) {
            if (!database.isOpen())
                return null;
            try {
                // Selects every row outside the 15 highest ids.
                cursor = database.rawQuery("SELECT * FROM ks_breakin_log WHERE _id NOT IN " +
                        "(SELECT _id FROM ks_breakin_log ORDER BY _id DESC LIMIT 15)", null);
                while (cursor.moveToNext()) {
                    String photoUri = cursor.getString(cursor.getColumnIndex("photo_uri"));
                    try {
                        // A pruned row's photo is kept if any of the 15 kept rows uses the same
                        // path. A null path binds as the text "null", but no file is deleted for
                        // it, because photoFile is null.
                        photoCheckCursor = database.rawQuery("SELECT * FROM ks_breakin_log WHERE " +
                                "photo_uri=? AND _id IN (SELECT _id FROM " +
                                "ks_breakin_log ORDER BY _id DESC LIMIT 15)",
                                new String[]{String.valueOf(photoUri)});
                        if (photoCheckCursor.getCount() < 1) {
                            File photoFile = (photoUri == null) ? null : new File(photoUri);
                            if (photoFile != null)
                                photoFile.delete();
                        }
                    } finally {
                        if (photoCheckCursor != null)
                            photoCheckCursor.close();
                    }
                }
                // Rows are deleted only after their photos are handled, because the loop above
                // needs their photo_uri values.
                database.execSQL("DELETE FROM ks_breakin_log WHERE _id NOT IN " +
                        "(SELECT _id FROM ks_breakin_log ORDER BY _id DESC LIMIT 15)");
            } catch (SQLiteException e) {
                Logger.e(e, "sql exception");
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {}
                }
            }
            }
            return null;
        }
    }

    /**
     * New entries start with read = 0, so countUnread includes them. SQLiteDatabase.insert returns
     * -1 on failure, and the change event is emitted either way.
     */
    public long insert(long timestamp, String pin, long latitude, long longditude, String photoUri) {
        ContentValues values = new ContentValues();
        values.put("timestamp", timestamp);
        values.put("read", 0);
        values.put("pin", pin);
        values.put("latitude", latitude);
        values.put("longditude", longditude);
        values.put("photo_uri", photoUri);
        long id = database.insert("ks_breakin_log", null, values);
        changes.onNext(null);
        return id;
    }

    public Observable<Void> observeChanges() {
        return changes.asObservable();
    }

    /**
     * Returns the number of rows updated.
     */
    public int markAllRead() {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        return database.update("ks_breakin_log", values, null, null);
    }

    public int countUnread() {
        Cursor cursor = null;
        try {
            // Counts by loading every matching row and calling getCount on the cursor.
            cursor = database.rawQuery("SELECT * FROM ks_breakin_log WHERE read=0", null);
            return cursor.getCount();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {}
            }
        }
    }

    public void delete(BreakinAttempt breakin) {
        Cursor photoCheckCursor = null;
        int result = 0;
        try {
            // If this throws, result stays 0 and the photo is left alone.
            result = database.delete("ks_breakin_log", "_id=?", new String[]{String.valueOf(breakin.id)});
        } catch (SQLiteException e) {
            Logger.e(e, "unable to delete breakin attempt");
        }
        if (result > 0) {
            if (breakin.photoFile != null && breakin.photoFile.exists()) {
                String photoUri = breakin.photoFile.getPath();
                try {
                    photoCheckCursor = database.rawQuery(
                            "SELECT COUNT(_id) AS id_count FROM ks_breakin_log WHERE photo_uri=? GROUP BY photo_uri", new String[] {photoUri});
                    int count = photoCheckCursor.moveToFirst()
                            ? photoCheckCursor.getInt(photoCheckCursor.getColumnIndex("id_count")) : 0;
                    if (count == 0) {
                        breakin.photoFile.delete();
                    }
                } catch (SQLiteException e) {
                    Logger.e(e, "unable to get photo uri usage count");
                } finally {
                    if (photoCheckCursor != null) {
                        try {
                            photoCheckCursor.close();
                        } catch (Exception e) {}
                    }
                }
            }
        }
    }

    /**
     * Collects every photo path first, then deletes the files, then deletes the rows. If reading
     * the paths fails, the method returns before deleting anything.
     */
    public void clearAll() {
        Cursor photoCheckCursor = null;
        List<String> photosToDelete = new ArrayList<String>();
        try {
            photoCheckCursor = database.rawQuery("SELECT photo_uri FROM ks_breakin_log", null);
            while (photoCheckCursor != null && !photoCheckCursor.isClosed() && photoCheckCursor.moveToNext()) {
                photosToDelete.add(photoCheckCursor.getString(photoCheckCursor.getColumnIndex("photo_uri")));
            }
        } catch (SQLiteException e) {
            Logger.e(e, "unable to get photo uris");
            return;
        } finally {
            if (photoCheckCursor != null) {
                photoCheckCursor.close();
            }
        }

        for (String uri : photosToDelete) {
            File f = uri == null ? null : new File(uri);
            if (f != null && f.exists()) {
                f.delete();
            }
        }

        try {
            database.execSQL("DELETE FROM ks_breakin_log");
        } catch (SQLiteException e) {
            Logger.e(e, "unable to delete breakins");
        }
    }
}
