/*
 * Error callback of a sync upload. It keeps the server timestamp and range that were sent and
 * passes them, with the Throwable, to ManifestSyncClient.handleSyncFailure, which reports them to
 * analytics and clears the syncing flag.
 */
package unnamed;

final class SyncFailureCallback implements Consumer {
  private final ManifestSyncClient client;
  private final long lastTimestamp;
  private final long range;

  private SyncFailureCallback(ManifestSyncClient client, long newTimestamp,
      long range) {
    this.client = client;
    this.lastTimestamp = newTimestamp;
    this.range = range;
  }

  public static Consumer create(ManifestSyncClient client, long newTimestamp, long range) {
    return new SyncFailureCallback(client, newTimestamp, range);
  }

  @Override public void call(Object object) {
    client.handleSyncFailure(lastTimestamp, range, (Throwable) object);
  }
}
