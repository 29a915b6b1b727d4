/*
 * Shared stateless Function that maps a ChangeSet.RecordChanges to what a StorageManifest
 * initObservables lambda returns; ObservableChangesFunction does the same through a different
 * lambda.
 */
package unnamed;

import com.getkeepsafe.manifests.ChangeSet;
import com.galtetor.core.manifests.storage.StorageManifest;

public final class InitObservablesFunction implements Function {
  private static final InitObservablesFunction INSTANCE = new InitObservablesFunction();

  private InitObservablesFunction() {
  }

  public static Function getInstance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object o) {
    return StorageManifest._lambda$initObservables$3((ChangeSet.RecordChanges) o);
  }
}
