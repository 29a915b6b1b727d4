/*
 * Shared stateless function that passes each Throwable to ChunkedBlobUpload.mapError and returns
 * the mapped value. Inputs must be Throwables, or the cast throws.
 */
package unnamed;

import com.galtetor.core.manifests.io.ChunkedBlobUpload;

public final class ErrorMapper implements Function {
  private static final ErrorMapper INSTANCE = new ErrorMapper();

  private ErrorMapper() {
    // Singleton
  }

  public static Function getInstance() {
    return INSTANCE;
  }

  @Override public Object call(Object object) {
    return ChunkedBlobUpload.mapError((Throwable) object);
  }
}
