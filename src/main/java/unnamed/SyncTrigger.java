/*
 * Receives the possibly null ChangeSet that ManifestSyncClient.sync emits on the io scheduler and
 * calls syncWith with it. The field named fullSync carries sync's forceServerTimestamp flag.
 */
package unnamed;

import com.getkeepsafe.manifests.ChangeSet;

final class SyncTrigger implements Consumer {
  private final ManifestSyncClient client;
  private final boolean fullSync;

  private SyncTrigger(ManifestSyncClient client, boolean fullSync) {
    this.client = client;
    this.fullSync = fullSync;
  }

  public static Consumer create(ManifestSyncClient client, boolean fullSync) {
    return new SyncTrigger(client, fullSync);
  }

  @Override public void call(Object object) {
    client.syncWith(fullSync, (ChangeSet) object);
  }
}
