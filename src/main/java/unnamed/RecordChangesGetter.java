package unnamed;

import com.getkeepsafe.manifests.ChangeSet;

final class RecordChangesGetter implements Mapper {
  private static final RecordChangesGetter INSTANCE = new RecordChangesGetter();

  private RecordChangesGetter() {
  }

  public static Mapper getInstance() {
    return INSTANCE;
  }

  @Override
  public Object a(Object o) {
    // Unwraps a modification to its record so it can be cached like an addition.
    return ((ChangeSet.RecordChanges) o).record;
  }
}
