/*
 * Maps each Chunk through the static ChunkedBlobUpload.processChunk, supplying the bound upload as
 * that helper's first argument. A non-Chunk input fails the cast.
 */
package unnamed;

import com.galtetor.core.manifests.io.ChunkedBlobUpload;

public final class ChunkUploadFunction implements Function {
  private final ChunkedBlobUpload upload;

  private ChunkUploadFunction(ChunkedBlobUpload upload) {
    this.upload = upload;
  }

  public static Function create(ChunkedBlobUpload upload) {
    return new ChunkUploadFunction(upload);
  }

  @Override public Object call(Object object) {
    return ChunkedBlobUpload.processChunk(upload, (ChunkedBlobUpload.Chunk) object);
  }
}
