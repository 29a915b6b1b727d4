/*
 * Shared stateless function that passes each Throwable to the static
 * ChunkedBlobUpload.classifyError and returns its result. A non-Throwable input fails the cast.
 */
package unnamed;

import com.galtetor.core.manifests.io.ChunkedBlobUpload;

public final class ErrorClassifier implements Function {
  private static final ErrorClassifier INSTANCE = new ErrorClassifier();

  private ErrorClassifier() {
    // Singleton
  }

  public static Function getInstance() {
    return INSTANCE;
  }

  @Override public Object call(Object object) {
    return ChunkedBlobUpload.classifyError((Throwable) object);
  }
}
