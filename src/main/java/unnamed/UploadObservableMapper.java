package unnamed;

import com.galtetor.core.manifests.io.ChunkedBlobUpload;

import rx.Observable;

/**
 * Shared stateless mapper. The input must be an Observable, or call throws ClassCastException.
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
    return ChunkedBlobUpload.flatten((Observable) object);
  }
}
