/*
 * Keeps a local manifest in step with a server through a store of pending sync events. sync hands
 * local change sets to an io thread, where they are written as events in a store transaction, and
 * then all pending events go to the server in one upload. The syncing flag lets only one upload
 * run at a time. It is cleared on a failure, on an error status, on a disabled or empty response,
 * or when server events are committed. Server events are merged into the manifest, local events
 * newer than the server timestamp are applied on top, and events up to that timestamp are deleted.
 */
package unnamed;

import com.getkeepsafe.manifests.ChangeSet;
import com.getkeepsafe.manifests.Manifest;
import com.getkeepsafe.manifests.ManifestRecord;
import com.getkeepsafe.manifests.NetworkIO;
import com.getkeepsafe.manifests.RecordFactory;
import com.getkeepsafe.manifests.converters.Converter;
import com.galtetor.app.App;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Response;
import rx.Observable;
import rx.schedulers.Schedulers;

public class ManifestSyncClient implements NetworkIO {
  /**
   * setEnabled(false) clears this flag. While it is false, sendPendingRecords sends nothing and
   * arriving responses are dropped.
   */
  protected final AtomicBoolean enabled = new AtomicBoolean(true);

  /**
   * Set by whichever caller starts an upload, and cleared once its response or failure has been
   * handled. Because sendPendingRecords uses getAndSet, a second concurrent sender returns at
   * once.
   */
  private final AtomicBoolean syncing = new AtomicBoolean(false);
  /**
   * Holds the changes produced by the last server merge. queueChanges removes them from new local
   * change sets, so edits just merged from the server are not queued back. Set to null after a
   * response with no events.
   */
  private ChangeSet lastChanges;

  protected final Manifest manifest;
  private final SyncEventStore pendingStore;
  private final Clock syncStats;
  private final ManifestClient requestSender;
  private final String clientId;
  private final String manifestId;
  private final Converter converter;
  private final RecordFactory recordFactory;

  public ManifestSyncClient(Manifest manifest, SyncEventStore db, Clock syncStats, String manifestId, String clientId,
      String baseUrl, RequestSigner signer, Converter converter, HttpConfig httpConfig) {
    this.manifest = Checks.notNull(manifest);
    this.pendingStore = Checks.notNull(db);
    this.syncStats = Checks.notNull(syncStats);
    this.manifestId = Checks.notNull(manifestId);
    this.converter = Checks.notNull(converter);
    // Chosen from the manifest's runtime class. It builds records when the server adds an item the
    // manifest does not have.
    this.recordFactory = RecordFactory.factoryForClass(manifest.getClass());
    this.clientId = Checks.notNull(clientId);

    requestSender = new ManifestClient(httpConfig.getClient(), signer, baseUrl);
  }

  @Override
  public void setEnabled(boolean enabled) {
    this.enabled.set(enabled);
  }

  /**
   * Queues the given changes and sends the pending events to the server
   *
   * @param changesOrNull changes to queue, or null to only send pending events
   * @param forceServerTimestamp true to send the last server timestamp, false
   *                             to send 0
   */
  @Override
  public void sync(ChangeSet changesOrNull, final boolean forceServerTimestamp) {
    // Moves the possibly null change set onto the io scheduler, so the store and network work in
    // syncWith runs on an io thread.
    Observable.just(changesOrNull)
        .observeOn(Schedulers.io())
        .subscribe(SyncTrigger.create(this, forceServerTimestamp));
  }

  void syncWith(boolean forceServerTimestamp, ChangeSet changesOrNull) {
    queueChanges(changesOrNull, forceServerTimestamp);
  }

  private void queueChanges(ChangeSet changes, boolean forceServerTimestamp) {
    // A null or empty set skips queueing and only sends what is already pending. A non-empty set
    // is filtered first, and if filtering empties it, nothing is sent.
    if (changes != null && !changes.isEmpty()) {
      changes.removeAll(lastChanges);
      changes.removeAllUnsyncableChanges();
      if (!changes.isEmpty()) {
        enqueueChangeSet(changes);
        sendPendingRecords(forceServerTimestamp);
      }
    } else {
      sendPendingRecords(forceServerTimestamp);
    }
  }

  private void enqueueChangeSet(final ChangeSet changes) {
    // One fresh UUID ties the changeset header and every event written for this set together.
    final UUID changeID = UUID.randomUUID();
    pendingStore.transaction(EnqueueCallback.create(this, changes, changeID));
  }

  /**
   * Runs inside the store transaction started by enqueueChangeSet. It writes additions, then
   * modifications, then deletions, and skips records that are not syncable. The header is written
   * just before the first event, so a set with nothing syncable leaves no header.
   */
  void writeChanges(ChangeSet changes, UUID changeID, SyncEventStore db) {
    boolean hasBegunChange = false;

    for (ManifestRecord record : changes.additions()) {
      if (!record.syncable()) {
        continue;
      }

      hasBegunChange = beginBatch(changeID, changes.reasonCode(), hasBegunChange, syncStats);
      db.recordAdd(changeID, record, syncStats, converter);
    }

    for (ChangeSet.RecordChanges recordChange : changes.modifications()) {
      if (!recordChange.record.syncable()) {
        continue;
      }

      // Key -32 is the key applyServerChange tracks when it clears a record's syncable flag. A new
      // value of true writes the record as an add of all its values, and false writes a local
      // event; neither writes a field update.
      final ChangeSet.Change disposition = recordChange.changes.get(-32L);
      if (disposition != null) {
        hasBegunChange = beginBatch(changeID, changes.reasonCode(), hasBegunChange, syncStats);
        if (disposition.newValue.equals(true)) {
          db.recordAdd(changeID, recordChange.record, syncStats, converter);
        } else {
          db.recordLocal(changeID, recordChange.record, syncStats);
        }
        continue;
      }

      // Only the changed keys are sent. For example, current values for keys 1, 2 and 3 with
      // changes on keys 2 and 7 leave just key 2. If no key remains, the record is skipped.
      final Map<Long, Object> values = recordChange.record.getValues(true);
      values.keySet().retainAll(recordChange.changes.keySet());
      if (values.isEmpty()) {
        continue;
      }

      hasBegunChange = beginBatch(changeID, changes.reasonCode(), hasBegunChange, syncStats);
      db.recordUpdate(changeID, recordChange.record, values, syncStats, converter);
    }

    for (ManifestRecord record : changes.deletions()) {
      if (!record.syncable()) {
        continue;
      }

      hasBegunChange = beginBatch(changeID, changes.reasonCode(), hasBegunChange, syncStats);
      db.recordDelete(changeID, record, syncStats);
    }
  }

  /**
   * Writes the changeset header only when hasBegunChange is false, and always returns true. With
   * two syncable additions, the first call writes the header and the second only returns true.
   */
  private boolean beginBatch(UUID changeID, int changeType, boolean hasBegunChange, Clock syncStats) {
    if (!hasBegunChange) {
      pendingStore.recordChangeset(changeID, changeType, syncStats);
    }

    return true;
  }

  private void sendPendingRecords(boolean forceServerTimestamp) {
    // A disabled client returns before touching the flag. Otherwise getAndSet claims the flag
    // atomically, and if it was already set, another upload is in flight and this call does
    // nothing.
    if (!enabled.get() || syncing.getAndSet(true)) {
      return;
    }

    long serverTs = forceServerTimestamp ? pendingStore.getLastServerTs() : 0L;
    long range = 0;
    final List<SyncEvent> records = pendingStore.getEvents();
    final List<Map<Long, Object>> recordData = new ArrayList<>(records.size());
    for (SyncEvent record : records) {
      recordData.add(toRecordMap(record, converter));
    }

    // All pending events go out in one body, even when the list is empty.
    byte[] upload = converter.toBytes(recordData);
    // range is the sequence number of the last event in the list; for example, events numbered 4,
    // 5 and 9 give 9. With no events it stays 0.
    if (!records.isEmpty()) {
      range = records.get(records.size() - 1).getSequenceNumber();
    }

    final long requestTime = System.currentTimeMillis();
    Logger.debug("sendServerRequest: ts=%s, range=%s, manifest=%s", serverTs, range, manifestId);
    logRecords(records);
    // On success the response goes to handleSyncResponse with the send time. On an exception,
    // handleSyncFailure receives the timestamp and range that were sent.
    requestSender.uploadRange(manifestId, serverTs, range, upload)
        .subscribeOn(Schedulers.io())
        .subscribe(ResponseCallback.create(this, requestTime),
            SyncFailureCallback.create(this, serverTs, range));
  }

  void handleSyncResponse(long requestTime, Response<byte[]> response) {
    Logger.debug("onResponse: enabled=%s, success=%s, code=%s, manifest=%s", enabled.get(), response.isSuccessful(),
        response.code(), manifestId);

    // If the client was disabled while the request was out, the response is dropped unprocessed
    // and the flag is freed.
    if (!enabled.get()) {
      syncing.set(false);
      return;
    }

    // On success the flag stays set here. handleRecordsResponse clears it for an empty response;
    // otherwise commitMergedRecords clears it.
    if (response.isSuccessful()) {
      storeServerTimes(requestTime, response);
      handleRecordsResponse(response);
    } else {
      handleErrorResponse(response);
      syncing.set(false);
    }
  }

  void handleSyncFailure(long serverTs, long range, Throwable exception) {
    Logger.errorException(exception, "sync failed with an exception");
    App.getAnalytics().track(AnalyticsEvents.sysManifestSyncError, "exception", exception, "stack trace",
        ExceptionInfo.stackTrace(exception), "manifestId", manifestId, "lastServerTimestamp", serverTs, "range",
        range);
    syncing.set(false);
  }

  private void handleErrorResponse(Response<byte[]> response) {
    // Client errors are only logged, except that status 451 also calls
    // AccountManifestManager.redirectToFrontDoor. Codes below 400 or at 600 and above take no
    // action here.
    if (response.code() >= 400 && response.code() < 500) {
      Logger.error("Sync failed with status code %d on manifest %s", response.code(), manifestId);
      if (response.code() == 451) {
        AccountManifestManager.getInstance().redirectToFrontDoor();
      }
    } else if (response.code() >= 500 && response.code() < 600) {
      // Server error: send the pending events again
      sendPendingRecords(true);
    }
  }

  private void handleRecordsResponse(Response<byte[]> response) {
    byte[] body = response.body();

    List<Map<Long, Object>> data = converter.toRecordsData(body);
    final List<SyncEvent> allRecords = parseRecords(data);
    // Read from the X-Timestamp-Range header, which must be present and numeric, or Long.valueOf
    // throws NumberFormatException.
    final long serverTs = Long.valueOf(response.headers().get("X-Timestamp-Range"));

    // With no server events, lastChanges is reset so later local changes are not filtered, and the
    // sync ends here.
    if (allRecords == null || allRecords.isEmpty()) {
      lastChanges = null;
      syncing.set(false);
      return;
    }

    // The merge runs inside a store transaction: MergeCallback passes the transaction's store to
    // applyServerRecords.
    pendingStore.transaction(MergeCallback.create(this, serverTs, allRecords));

    // Events still pending after the merge are sent in another upload that carries the stored
    // server timestamp.
    if (pendingStore.count() > 0) {
      sendPendingRecords(true);
    }
  }

  void applyServerRecords(long serverTs, List records, SyncEventStore db) {
    // Runs the merge through the manifest's performUpdates, passing a CommitCallback that holds
    // the timestamp, the events and the transaction store.
    manifest.performUpdates(10010, CommitCallback.create(this, serverTs, records, db), false);
  }

  /**
   * records must be non-empty; handleRecordsResponse starts a merge only for a non-empty list. The
   * last server event's sequence number becomes the stored server timestamp, while events are
   * deleted up to the header timestamp. For example, header 120 with a last event of 118 stores
   * 118 and deletes events up to 120.
   */
  void commitMergedRecords(long serverTs, List records, SyncEventStore db) {
    lastChanges = mergeServerRecords(serverTs, records);
    // Empty hook in this class; a subclass may override it to receive the merged changes.
    onChangesReady(lastChanges);

    long lastSeenSeqNum = ((SyncEvent) records.get(records.size() - 1)).getSequenceNumber();
    syncing.set(false);
    db.updateLastServerTs(lastSeenSeqNum);
    db.deleteEventsUpTo(serverTs);
  }

  private void storeServerTimes(long requestTime, Response<byte[]> response) {
    final String t1 = response.headers().get("X-Server-Time1");
    final String t2 = response.headers().get("X-Server-Time2");
    // Gives syncStats the send time, the two raw server-time headers and the receive time.
    syncStats.recordServerTime(requestTime, t1, t2, System.currentTimeMillis());
  }

  /**
   * Local events numbered at or below serverTs are kept by UUID for server acknowledgements. Later
   * ones are applied after all server events, so their values end up on the records. With serverTs
   * 5, local event 4 is applied only if an ACK names its UUID, and event 7 is applied at the end.
   */
  private ChangeSet mergeServerRecords(long serverTs, List<SyncEvent> allRecords) {
    Logger.debug("merge (manifest=%s): ", manifestId);
    logRecords(allRecords);

    final Map<UUID, SyncEvent> pending = new HashMap<UUID, SyncEvent>(allRecords.size());
    List<SyncEvent> pendingEvents = new ArrayList<SyncEvent>(allRecords.size());
    for (SyncEvent event : pendingStore.getEvents()) {
      // Events stored as raw data are decoded into fields before they are applied.
      if (event.getData() != null) {
        event = event.toBuilder().setFields(converter.toSingleRecordData(event.getData())).build();
      }

      if (event.getSequenceNumber() <= serverTs) {
        pending.put(event.getUuid(), event);
        continue;
      }

      pendingEvents.add(event);
    }

    final ChangeSet merged = new ChangeSet();
    for (SyncEvent event : allRecords) {
      switch (event.getType()) {
        // Changeset headers change no record and are only logged.
        case CHANGESET:
          Logger.debug("Merging changeset: %s", event);
          break;

        case ACK:
          // for acks, apply the matching local event
          final SyncEvent localEvent = pending.get(event.getUuid());
          if (localEvent != null) {
            applyServerChange(localEvent, merged);
          }
          break;

        default:
          applyServerChange(event, merged);
      }
    }

    for (SyncEvent pendingEvent : pendingEvents) {
      applyServerChange(pendingEvent, merged);
    }

    return merged;
  }

  protected void onChangesReady(ChangeSet changes) {
  }

  /**
   * Applies one event to the manifest and records the effect in changes. An event whose record
   * cannot be found or built changes nothing.
   */
  private void applyServerChange(SyncEvent event, ChangeSet changes) {
    switch (event.getType()) {
      case ADD: {
        Map values = Checks.notNull(event.getFields());
        ManifestRecord record = manifest.getRecord(event.getItemId());
        if (record != null) {
          record.setValues(values);
        } else {
          // An unknown item needs a numeric record type under key 4. If the key is missing, its
          // value cannot be read, or the factory rejects the type, break leaves the switch before
          // trackAddition.
          if (!values.containsKey(4L)) {
            break;
          }

          int recordType;
          try {
            recordType = ((Number) values.get(4L)).intValue();
          } catch (Exception e) {
            Logger.debugException(e, "Error parsing record type");
            break;
          }

          try {
            record = recordFactory.create(recordType);
            record.setId(event.getItemId());
            record.setValues(values);
            record.setSyncable(true);
            manifest.addRecord(record, false);
          } catch (IllegalArgumentException e) {
            Logger.errorException(e, "Unknown record type %s", recordType);
            break;
          }
        }

        changes.trackAddition(record);
        break;
      }

      case UPDATE: {
        ManifestRecord record = manifest.getRecord(event.getItemId());
        if (record != null) {
          Map values = Checks.notNull(event.getFields());

          // Only keys that already had a value are tracked. With previous values for keys 1 and 2
          // and an update of keys 2 and 3, both keys are set, but only key 2 is tracked, with its
          // old and new value.
          Map<Long, Object> previousValues = record.getValues(false);
          previousValues.keySet().retainAll(values.keySet());

          record.setValues(values);

          for (Map.Entry entry : previousValues.entrySet()) {
            changes.trackModification(record, (Long) entry.getKey(), entry.getValue(), values.get(entry.getKey()));
          }
        }
        break;
      }

      case LOCAL:
      case DELETE: {
        ManifestRecord record = manifest.getRecord(event.getItemId());
        if (record != null) {
          // DELETE removes the record. LOCAL keeps the record but clears its syncable flag and
          // tracks key -32 going from true to false, the same key writeChanges checks.
          if (event.getType() == EventType.DELETE) {
            manifest.removeRecord(record, false);
            changes.trackDeletion(record);
          } else if (record.syncable()) {
            record.setSyncable(false);
            changes.trackModification(record, -32L, true, false);
          }
        }
        break;
      }
    }
  }

  /**
   * A null input gives null, which handleRecordsResponse treats as having no events.
   */
  private static List<SyncEvent> parseRecords(List<Map<Long, Object>> raw) {
    if (raw == null) {
      return null;
    }

    final List<SyncEvent> records = new ArrayList<SyncEvent>(raw.size());
    for (Map<Long, Object> r : raw) {
      records.add(parseRecord(r));
    }

    return records;
  }

  private static SyncEvent parseRecord(Map<Long, Object> map) {
    final SyncEvent.Builder builder = SyncEvent.builder();
    // Keys 1, 2 and 3 are read without checks, and key 3 must decode as a Long, since an Integer
    // fails the cast. A missing key 12 gives item type -1.
    builder.setSequenceNumber((Long) map.get(3L));
    builder.setUuid(UUID.fromString((String) map.get(1L)));
    builder.setType(EventType.of(((Number) map.get(2L)).intValue()));
    if (map.containsKey(4L)) {
      builder.setTimestamp(((Number) map.get(4L)).longValue());
    }
    if (map.containsKey(5L)) {
      builder.setChangeset(String.valueOf(map.get(5L)));
    }
    if (map.containsKey(10L)) {
      builder.setItemId((String) map.get(10L));
    }
    if (map.containsKey(12L)) {
      builder.setItemType(((Number) map.get(12L)).intValue());
    } else {
      builder.setItemType(-1);
    }
    if (map.containsKey(11L)) {
      builder.setFields((Map) map.get(11L));
    }

    return builder.build();
  }

  /**
   * Builds the wire map that parseRecord reads back, using the same keys. Fields come from the
   * event itself, or are decoded from its raw data.
   */
  private Map<Long, Object> toRecordMap(final SyncEvent event, Converter converter) {
    final Map<Long, Object> map = new HashMap<Long, Object>(7);
    map.put(3L, event.getSequenceNumber());
    map.put(1L, event.getUuid().toString());
    map.put(2L, event.getType().code);
    map.put(4L, event.getTimestamp());
    if (event.getItemId() != null) {
      map.put(10L, event.getItemId());
    }
    map.put(12L, event.getItemType());
    if (event.getFields() != null) {
      map.put(11L, event.getFields());
    } else if (event.getData() != null) {
      map.put(11L, converter.toSingleRecordData(event.getData()));
    }

    // A changeset event sends key 5 as an int and the client id under key 6. A non-numeric
    // changeset becomes 10000, so "3" gives 3 and "x" gives 10000.
    if (event.getType() == EventType.CHANGESET) {
      try {
        map.put(5L, Integer.parseInt(event.getChangeset()));
      } catch (NumberFormatException e) {
        map.put(5L, 10000);
      }
      map.put(6L, clientId);
    } else {
      map.put(5L, event.getChangeset());
    }

    return map;
  }

  private static void logRecords(Collection<SyncEvent> records) {
    for (SyncEvent record : records) {
      Logger.debug("    %s", record);
    }
  }
}
