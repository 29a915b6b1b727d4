/*
 * Shared stateless Function that maps any ManifestRecord to StorageManifest.validRecord's result;
 * ValidRecordFunction makes the same call.
 */
package unnamed;

import com.getkeepsafe.manifests.ManifestRecord;
import com.galtetor.core.manifests.storage.StorageManifest;

public final class ValidRecordFilter implements Function {
  private static final ValidRecordFilter INSTANCE = new ValidRecordFilter();

  private ValidRecordFilter() {
  }

  public static Function getInstance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object o) {
    return StorageManifest.validRecord((ManifestRecord) o);
  }
}
