package unnamed;

import java.util.List;

final class RenumberAction implements duj {
  private static final RenumberAction INSTANCE = new RenumberAction();

  private RenumberAction() {}

  public static duj getInstance() {
    return INSTANCE;
  }

  /**
   * Sorts and renumbers one location's FileRecords in place.
   */
  @Override public void call(Object files) {
    List<FileRecord> list = (List<FileRecord>) files;
    ManifestConverter.renumberFiles(list);
  }
}
