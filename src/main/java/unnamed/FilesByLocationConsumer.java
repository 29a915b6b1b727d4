/*
 * Shared stateless Action2 that hands a Map and a FileRecord to StorageManifest's filesByLocation
 * lambda, acting as an accumulation step; the map argument is what that lambda fills.
 */
package unnamed;

import com.galtetor.core.manifests.storage.StorageManifest;

import java.util.Map;

import rx.functions.Action2;

public final class FilesByLocationConsumer implements Action2 {
  private static final FilesByLocationConsumer INSTANCE = new FilesByLocationConsumer();

  private FilesByLocationConsumer() {
  }

  public static Action2 getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object map, Object file) {
    StorageManifest._lambda$filesByLocation$21((Map) map, (FileRecord) file);
  }
}
