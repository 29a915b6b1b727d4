package unnamed;

import com.galtetor.core.manifests.storage.StorageManifest;

import java.util.Map;

public final class FilesByLocationConsumer implements BiConsumer {
  private static final FilesByLocationConsumer INSTANCE = new FilesByLocationConsumer();

  private FilesByLocationConsumer() {
  }

  public static BiConsumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void a(Object map, Object file) {
    // The map comes first and the file second; swapping them fails the casts.
    StorageManifest._lambda$filesByLocation$21((Map) map, (FileRecord) file);
  }
}
