/*
 * Renumbers one list of FileRecords in place to 1..n by their current order, as the per-group step
 * of ManifestConverter.orderByLocation.
 */
package unnamed;

import rx.functions.Action1;
import java.util.List;

final class RenumberAction implements Action1 {
  private static final RenumberAction INSTANCE = new RenumberAction();

  private RenumberAction() {}

  public static Action1 getInstance() {
    return INSTANCE;
  }

  @Override public void call(Object files) {
    List<FileRecord> list = (List<FileRecord>) files;
    ManifestConverter.renumberFiles(list);
  }
}
