/*
 * Passes each Retrofit Response, with the chunk bound at creation, to the upload's
 * handleChunkResponse, so each chunk needs its own instance. A non-Response input fails the cast.
 */
package unnamed;

import com.galtetor.core.manifests.io.ChunkedBlobUpload;

import retrofit2.Response;

public final class UploadResponseFunction implements Function {
  private final ChunkedBlobUpload upload;
  private final ChunkedBlobUpload.Chunk chunk;

  private UploadResponseFunction(ChunkedBlobUpload upload, ChunkedBlobUpload.Chunk chunk) {
    this.upload = upload;
    this.chunk = chunk;
  }

  public static Function create(ChunkedBlobUpload upload,
      ChunkedBlobUpload.Chunk chunk) {
    return new UploadResponseFunction(upload, chunk);
  }

  @Override public Object call(Object o) {
    return upload.handleChunkResponse(chunk, (Response) o);
  }
}
