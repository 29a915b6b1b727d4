/*
 * Keeps sync events and the last server timestamp in a per-account database, opened through
 * SyncDatabaseHelper so migrations apply, on the io scheduler. Each record method inserts one
 * sync_event row built with SyncEvent.ValuesBuilder; adds and updates serialize record values
 * through the given Converter. getEvents reads rows back in sequence order, deleteEventsUpTo
 * removes a processed prefix, and transaction runs a block against this store inside one database
 * transaction.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.getkeepsafe.manifests.ManifestRecord;
import com.getkeepsafe.manifests.converters.Converter;
import com.galtetor.app.App;
import rx.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * {@link SyncEventStore} is a {@link SyncEvent} database.
 */
public class SyncEventStore {

    private final Database database;

    public SyncEventStore(String accountId) {
        // Uses the app-wide context and database factory.
        this(App.getInstance(), App.getDatabaseFactory(), accountId);
    }

    public SyncEventStore(Context context, DatabaseFactory factory, String accountId) {
        // accountId becomes the database name, so each account gets its own database.
        final MigratingDatabaseHelper helper = new SyncDatabaseHelper(context, accountId);
        database = factory.create(helper, Schedulers.io());
    }

    public List<SyncEvent> getEvents() {
        // AUTOINCREMENT sequence numbers make ascending order match insertion order, and the
        // try-with-resources block closes the cursor after mapping.
        try (Cursor cursor = database.rawQuery("SELECT * FROM sync_event ORDER BY sequence_number ASC")) {
            return CursorUtils.mapAll(cursor, SyncEvent.FROM_CURSOR);
        }
    }

    public int count() {
        try (Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sync_event;")) {
            // COUNT(*) always yields exactly one row, so moving to the first row lands on the
            // result.
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    public long getLastServerTs() {
        try (Cursor cursor = database.rawQuery("SELECT * FROM config LIMIT 1")) {
            // Reads the single config row seeded by CreateSchemaMigration.
            return CursorUtils.mapFirst(cursor, SyncEventConfig.FROM_CURSOR).getLastServerTs();
        }
    }

    public void updateLastServerTs(long serverTs) {
        final ContentValues values = new SyncEventConfig.Builder()
                .setLastServerTs(serverTs)
                .getValues();
        // A null where clause updates every config row, which here is the one seeded row.
        database.update("config", values, null);
    }

    public void deleteEventsUpTo(long sequenceNumber) {
        // Inclusive delete: 42 removes rows 1 through 42. Values of 0 or less skip the call, since
        // SQLite autoincrement numbering starts at 1.
        if (sequenceNumber > 0) {
            database.delete("sync_event", "sequence_number <= ?", String.valueOf(sequenceNumber));
        }
    }

    public void transaction(Consumer<SyncEventStore> block) {
        // If block throws, setSuccessful is skipped before the transaction closes.
        try (Database.Transaction transaction = database.beginTransaction()) {
            block.call(this);
            transaction.setSuccessful();
        }
    }

    public void recordUpdate(UUID uuid, ManifestRecord record, Map<Long, Object> dirtyValues,
                             Clock clock, Converter converter) {
        // Stores only the dirty values as data; the changeset column holds the given uuid as text,
        // while the event's own uuid is newly drawn.
        final ContentValues updateValues = new SyncEvent.ValuesBuilder()
                .setType(EventType.UPDATE)
                .setNewUuidAndTimestamp(clock)
                .setChangeset(uuid.toString())
                .setItemId(record.id())
                .setItemType(record.type())
                .setData(converter.recordToBytes(dirtyValues))
                .getValues();
        database.insert("sync_event", updateValues);
    }

    public void recordDelete(UUID uuid, ManifestRecord record, Clock clock) {
        // Delete events carry no data payload, only the item id and type.
        final ContentValues deleteValues = new SyncEvent.ValuesBuilder()
                .setType(EventType.DELETE)
                .setNewUuidAndTimestamp(clock)
                .setChangeset(uuid.toString())
                .setItemId(record.id())
                .setItemType(record.type())
                .getValues();
        database.insert("sync_event", deleteValues);
    }

    public void recordLocal(UUID uuid, ManifestRecord record, Clock clock) {
        // Same shape as a delete, with the LOCAL type code.
        final ContentValues localValues = new SyncEvent.ValuesBuilder()
                .setType(EventType.LOCAL)
                .setNewUuidAndTimestamp(clock)
                .setChangeset(uuid.toString())
                .setItemId(record.id())
                .setItemType(record.type())
                .getValues();
        database.insert("sync_event", localValues);
    }

    public void recordChangeset(UUID uuid, int id, Clock clock) {
        // Unlike the other record methods, this one uses the given uuid as the event's own uuid,
        // so the UNIQUE constraint allows each uuid once. The integer id goes into changeset as
        // decimal text, and item_type is set to -1 with no item id.
        final ContentValues changesetValues = new SyncEvent.ValuesBuilder()
                .setType(EventType.CHANGESET)
                .setUuid(uuid)
                .setTimestampFrom(clock)
                .setItemType(-1)
                .setChangeset(Integer.toString(id))
                .getValues();
        database.insert("sync_event", changesetValues);
    }

    public void recordAdd(UUID uuid, ManifestRecord record, Clock clock, Converter converter) {
        // Serializes record.getValues(true) as the event payload.
        final ContentValues addValues = new SyncEvent.ValuesBuilder()
                .setType(EventType.ADD)
                .setNewUuidAndTimestamp(clock)
                .setChangeset(uuid.toString())
                .setItemId(record.id())
                .setItemType(record.type())
                .setData(converter.recordToBytes(record.getValues(true)))
                .getValues();
        database.insert("sync_event", addValues);
    }
}
