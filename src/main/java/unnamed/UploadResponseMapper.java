/*
 * Maps each Retrofit Response through the bound upload's handleResponse. Unlike
 * UploadResponseFunction, it binds no chunk, only the upload.
 */
package unnamed;

import com.galtetor.core.manifests.io.ChunkedBlobUpload;

import retrofit2.Response;

public final class UploadResponseMapper implements Function {
  private final ChunkedBlobUpload upload;

  private UploadResponseMapper(ChunkedBlobUpload upload) {
    this.upload = upload;
  }

  public static Function create(ChunkedBlobUpload upload) {
    return new UploadResponseMapper(upload);
  }

  @Override public Object call(Object object) {
    return upload.handleResponse((Response) object);
  }
}
