/*
 * Carries a change set and its generated UUID into a store transaction. The transaction passes its
 * SyncEventStore to call, which hands all three to ManifestSyncClient.writeChanges, so the events
 * are written through that store.
 */
package unnamed;

import com.getkeepsafe.manifests.ChangeSet;

import java.util.UUID;

final class EnqueueCallback implements Consumer {
  private final ManifestSyncClient client;
  private final ChangeSet changeSet;
  private final UUID uuid;

  private EnqueueCallback(ManifestSyncClient client, ChangeSet changeSet,
      UUID uuid) {
    this.client = client;
    this.changeSet = changeSet;
    this.uuid = uuid;
  }

  public static Consumer create(ManifestSyncClient client, ChangeSet changeSet, UUID uuid) {
    return new EnqueueCallback(client, changeSet, uuid);
  }

  @Override public void call(Object object) {
    client.writeChanges(changeSet, uuid, (SyncEventStore) object);
  }
}
