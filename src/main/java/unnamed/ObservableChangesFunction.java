/*
 * Shared stateless Function that maps a ChangeSet.RecordChanges to the result of a StorageManifest
 * initObservables lambda other than the one InitObservablesFunction uses.
 */
package unnamed;

import com.getkeepsafe.manifests.ChangeSet;
import com.galtetor.core.manifests.storage.StorageManifest;

public final class ObservableChangesFunction implements Function {
  private static final ObservableChangesFunction INSTANCE = new ObservableChangesFunction();

  private ObservableChangesFunction() {
  }

  public static Function getInstance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object o) {
    return StorageManifest._lambda$initObservables$4((ChangeSet.RecordChanges) o);
  }
}
