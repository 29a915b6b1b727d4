package unnamed;

import com.galtetor.core.manifests.io.ChunkedBlobUpload;

/**
 * Shared stateless mapper. The input must be a Source, or call throws ClassCastException.
 */
public final class UploadObservableMapper implements Function {
  private static final UploadObservableMapper INSTANCE = new UploadObservableMapper();

  private UploadObservableMapper() {
    // Singleton
  }

  public static Function getInstance() {
    return INSTANCE;
  }

  @Override public Object call(Object object) {
    return ChunkedBlobUpload.flatten((Source) object);
  }
}
