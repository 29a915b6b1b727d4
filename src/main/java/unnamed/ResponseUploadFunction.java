/*
 * Holds the metadata, the byte array and the boolean flag of one upload. When its Response
 * arrives, all four go to the bound upload's handleUploadResponse in that order. The array and the
 * map are stored as given, not copied, and the Response cast fails on any other input.
 */
package unnamed;

import com.galtetor.core.manifests.io.ChunkedBlobUpload;

import java.util.Map;

import retrofit2.Response;

public final class ResponseUploadFunction implements Function {
  private final ChunkedBlobUpload upload;
  private final Map metadata;
  private final byte[] bytes;
  private final boolean flag;

  private ResponseUploadFunction(ChunkedBlobUpload upload, Map metadata,
      byte[] bytes, boolean flag) {
    this.upload = upload;
    this.metadata = metadata;
    this.bytes = bytes;
    this.flag = flag;
  }

  public static Function create(ChunkedBlobUpload upload, Map metadata,
      byte[] bytes, boolean flag) {
    return new ResponseUploadFunction(upload, metadata, bytes, flag);
  }

  @Override public Object call(Object object) {
    return upload.handleUploadResponse(metadata, bytes, flag, (Response) object);
  }
}
