/*
 * Shared stateless function that passes each Retrofit Response to ChunkedBlobUpload.checkResponse
 * and returns its result. A non-Response input fails the cast.
 */
package unnamed;

import com.galtetor.core.manifests.io.ChunkedBlobUpload;

import retrofit2.Response;

public final class ResponseMapper implements Function {
  private static final ResponseMapper INSTANCE = new ResponseMapper();

  private ResponseMapper() {
    // Singleton
  }

  public static Function getInstance() {
    return INSTANCE;
  }

  @Override public Object call(Object object) {
    return ChunkedBlobUpload.checkResponse((Response) object);
  }
}
