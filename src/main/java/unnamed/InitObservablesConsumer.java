/*
 * Shared stateless Consumer that passes each MediaRecord to a StorageManifest lambda from
 * initObservables; it returns nothing and keeps no state of its own.
 */
package unnamed;

import com.galtetor.core.manifests.storage.StorageManifest;

public final class InitObservablesConsumer implements Consumer {
  private static final InitObservablesConsumer INSTANCE = new InitObservablesConsumer();

  private InitObservablesConsumer() {
  }

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object o) {
    StorageManifest._lambda$initObservables$5((MediaRecord) o);
  }
}
