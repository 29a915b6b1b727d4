/*
 * Function bound to one folder that is true for a FileRecord whose location equals that folder's
 * id; NetworkAwareSyncManifest uses it to find a deleted folder's contents.
 */
package unnamed;

final class FolderRecordPredicate implements Function {
  private final FolderRecord folder;

  private FolderRecordPredicate(FolderRecord folder) {
    this.folder = folder;
  }

  public static Function of(FolderRecord folder) {
    return new FolderRecordPredicate(folder);
  }

  @Override
  public Object call(Object o) {
    return ((FileRecord) o).location().equals(folder.id());
  }
}
