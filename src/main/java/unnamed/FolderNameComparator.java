/*
 * Shared Comparator over FolderRecords that defers to a StorageManifest lambda from
 * mergeFoldersWithDuplicateNames; both arguments must be FolderRecords or the casts throw
 * ClassCastException.
 */
package unnamed;

import com.galtetor.core.manifests.storage.StorageManifest;

import java.util.Comparator;

public final class FolderNameComparator implements Comparator {
  private static final FolderNameComparator INSTANCE = new FolderNameComparator();

  private FolderNameComparator() {
  }

  public static Comparator getInstance() {
    return INSTANCE;
  }

  @Override
  public int compare(Object o, Object o1) {
    return StorageManifest._lambda$mergeFoldersWithDuplicateNames$22((FolderRecord) o, (FolderRecord) o1);
  }
}
