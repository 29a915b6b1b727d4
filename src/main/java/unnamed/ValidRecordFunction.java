/*
 * Shared stateless Function that maps any ManifestRecord to StorageManifest.validRecord's result;
 * ValidRecordFilter makes the same call.
 */
package unnamed;

import com.getkeepsafe.manifests.ManifestRecord;
import com.galtetor.core.manifests.storage.StorageManifest;

public final class ValidRecordFunction implements Function {
  private static final ValidRecordFunction INSTANCE = new ValidRecordFunction();

  private ValidRecordFunction() {
  }

  public static Function getInstance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object o) {
    return StorageManifest.validRecord((ManifestRecord) o);
  }
}
