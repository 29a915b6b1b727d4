/*
 * Shared stateless Func1 that unwraps a ChangeSet.RecordChanges to its record field;
 * enqueueChangeSet uses it to turn modifications into records.
 */
package unnamed;

import com.getkeepsafe.manifests.ChangeSet;
import rx.functions.Func1;

final class RecordChangesGetter implements Func1 {
  private static final RecordChangesGetter INSTANCE = new RecordChangesGetter();

  private RecordChangesGetter() {
  }

  public static Func1 getInstance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object o) {
    return ((ChangeSet.RecordChanges) o).record;
  }
}
