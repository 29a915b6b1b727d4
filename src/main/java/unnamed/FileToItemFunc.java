/*
 * Turns each scanned file into an import task for the given vault, always placed in the main
 * system folder. Files ending in .ksd get a pre-manifest task, and every other file gets a
 * storage-file task.
 */
package unnamed;

import rx.functions.Func1;
import java.io.File;

final class FileToItemFunc implements Func1 {
  private final String parentId;

  private FileToItemFunc(String vaultId) {
    parentId = vaultId;
  }

  public static Func1 create(String vaultId) {
    return new FileToItemFunc(vaultId);
  }

  @Override public Object call(Object o) {
    final File file = (File) o;
    final String folderId = SystemFolder.MAIN.id;
    if (StorageFiles.isKsdFile(file.getName())) {
      return new ImportPreManifestKsdFileTask(parentId, folderId, file);
    } else {
      return new ImportStorageFileTask(parentId, folderId, file, false);
    }
  }
}
