/*
 * Shared stateless Consumer that runs MediaManifest.fillMissingFileSize on each MediaRecord; its
 * counterpart MissingFileSizeFunction wraps the needsFileSize test.
 */
package unnamed;

import com.galtetor.core.manifests.storage.media.MediaManifest;

public final class MissingFileSizeConsumer implements Consumer {
  private static final MissingFileSizeConsumer INSTANCE = new MissingFileSizeConsumer();

  private MissingFileSizeConsumer() {
  }

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object o) {
    MediaManifest.fillMissingFileSize((MediaRecord) o);
  }
}
