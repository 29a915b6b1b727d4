/*
 * Shared stateless Function that passes each FileRecord to a StorageManifest lambda from
 * filesByLocation and returns that lambda's result unchanged.
 */
package unnamed;

import com.galtetor.core.manifests.storage.StorageManifest;

public final class FilesByLocationFunction implements Function {
  private static final FilesByLocationFunction INSTANCE = new FilesByLocationFunction();

  private FilesByLocationFunction() {
  }

  public static Function getInstance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object o) {
    return StorageManifest._lambda$filesByLocation$20((FileRecord) o);
  }
}
