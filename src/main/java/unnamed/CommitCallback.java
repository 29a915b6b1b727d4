package unnamed;

import java.util.List;

/**
 * Runs inside the manifest's performUpdates call opened by applyServerRecords, so the merged
 * server events are applied to the manifest as one change set before the store is updated.
 */
final class CommitCallback implements Runnable {
  private final ManifestSyncClient client;
  private final long serverTs;
  private final List records;
  private final SyncEventStore db;

  private CommitCallback(ManifestSyncClient client, long serverTs, List records, SyncEventStore db) {
    this.client = client;
    this.serverTs = serverTs;
    this.records = records;
    this.db = db;
  }

  public static Runnable create(ManifestSyncClient client, long serverTs, List records, SyncEventStore db) {
    return new CommitCallback(client, serverTs, records, db);
  }

  @Override public void run() {
    client.commitMergedRecords(serverTs, records, db);
  }
}
