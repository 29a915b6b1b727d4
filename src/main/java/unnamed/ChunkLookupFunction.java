/*
 * Maps a boxed Long index to the bound upload's chunkAt result, so a stream of indexes can become
 * chunks. Any other input type fails the cast.
 */
package unnamed;

import com.galtetor.core.manifests.io.ChunkedBlobUpload;

public final class ChunkLookupFunction implements Function {
  private final ChunkedBlobUpload upload;

  private ChunkLookupFunction(ChunkedBlobUpload upload) {
    this.upload = upload;
  }

  public static Function create(ChunkedBlobUpload upload) {
    return new ChunkLookupFunction(upload);
  }

  @Override public Object call(Object object) {
    return upload.chunkAt((Long) object);
  }
}
