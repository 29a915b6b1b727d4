/*
 * A mapper that loads the Album for each emitted folder record, using the captured activity.
 */
package unnamed;

import rx.functions.Func1;

final class TaskLookupFunction implements Func1 {
  private final BaseActivity2 activity;

  private TaskLookupFunction(BaseActivity2 activity) {
    this.activity = activity;
  }

  public static Func1 create(BaseActivity2 activity) {
    return new TaskLookupFunction(activity);
  }

  @Override
  public Object call(Object obj) {
    // The cast expects a FolderRecord.
    return Album.load(activity, (FolderRecord) obj);
  }
}
