/*
 * Combines two values for one bound chunk: a byte array first and a ChunkSpec second, passed with
 * the chunk to the upload's uploadChunkBytes. Swapping the argument order makes the casts fail.
 */
package unnamed;

import rx.functions.Func2;
import com.galtetor.core.manifests.io.ChunkedBlobUpload;

public final class UploadBytesFunction implements Func2 {
  private final ChunkedBlobUpload upload;
  private final ChunkedBlobUpload.Chunk chunk;

  private UploadBytesFunction(ChunkedBlobUpload upload, ChunkedBlobUpload.Chunk chunk) {
    this.upload = upload;
    this.chunk = chunk;
  }

  public static Func2 create(ChunkedBlobUpload upload,
      ChunkedBlobUpload.Chunk chunk) {
    return new UploadBytesFunction(upload, chunk);
  }

  @Override public Object call(Object o, Object o2) {
    return upload.uploadChunkBytes(chunk, (byte[]) o, (ChunkSpec) o2);
  }
}
