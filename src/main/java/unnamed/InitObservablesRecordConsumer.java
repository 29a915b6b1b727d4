/*
 * Shared stateless Consumer that passes each MediaRecord to a StorageManifest initObservables
 * lambda, a different one from the lambda used by InitObservablesConsumer.
 */
package unnamed;

import com.galtetor.core.manifests.storage.StorageManifest;

public final class InitObservablesRecordConsumer implements Consumer {
  private static final InitObservablesRecordConsumer INSTANCE = new InitObservablesRecordConsumer();

  private InitObservablesRecordConsumer() {
  }

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object o) {
    StorageManifest._lambda$initObservables$6((MediaRecord) o);
  }
}
