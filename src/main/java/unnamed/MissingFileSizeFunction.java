/*
 * Shared stateless Function that maps each MediaRecord to MediaManifest.needsFileSize's result,
 * the test counterpart of MissingFileSizeConsumer, which calls fillMissingFileSize.
 */
package unnamed;

import com.galtetor.core.manifests.storage.media.MediaManifest;

public final class MissingFileSizeFunction implements Function {
  private static final MissingFileSizeFunction INSTANCE = new MissingFileSizeFunction();

  private MissingFileSizeFunction() {
  }

  public static Function getInstance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object o) {
    return MediaManifest.needsFileSize((MediaRecord) o);
  }
}
