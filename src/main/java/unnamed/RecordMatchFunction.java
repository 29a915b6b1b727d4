/*
 * Function bound to one record key; it passes that key, together with each MediaRecord, to a
 * StorageManifest lambda and returns that lambda's result.
 */
package unnamed;

import com.galtetor.core.manifests.storage.StorageManifest;

public final class RecordMatchFunction implements Function {
  private final String recordKey;

  private RecordMatchFunction(String recordKey) {
    this.recordKey = recordKey;
  }

  public static Function of(String recordKey) {
    return new RecordMatchFunction(recordKey);
  }

  @Override
  public Object call(Object o) {
    return StorageManifest._lambda$null$13(recordKey, (MediaRecord) o);
  }
}
