/*
 * Carries the header timestamp and the parsed server events into a store transaction. The
 * transaction passes its SyncEventStore to call, which forwards all three to
 * ManifestSyncClient.applyServerRecords.
 */
package unnamed;

import java.util.List;

final class MergeCallback implements Consumer {
  private final ManifestSyncClient client;
  private final long lastTimestamp;
  private final List records;

  private MergeCallback(ManifestSyncClient client, long lastTimestamp, List records) {
    this.client = client;
    this.lastTimestamp = lastTimestamp;
    this.records = records;
  }

  public static Consumer create(ManifestSyncClient client, long serverTs, List allRecords) {
    return new MergeCallback(client, serverTs, allRecords);
  }

  @Override public void call(Object object) {
    client.applyServerRecords(lastTimestamp, records, (SyncEventStore) object);
  }
}
