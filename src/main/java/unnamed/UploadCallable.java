/*
 * Defers preparing one bound chunk until call runs, so the upload's prepareChunk executes on
 * whichever thread invokes this Callable. Any exception from prepareChunk propagates out of call.
 */
package unnamed;

import com.galtetor.core.manifests.io.ChunkedBlobUpload;

import java.util.concurrent.Callable;

public final class UploadCallable implements Callable {
  private final ChunkedBlobUpload upload;
  private final ChunkedBlobUpload.Chunk chunk;

  private UploadCallable(ChunkedBlobUpload upload, ChunkedBlobUpload.Chunk chunk) {
    this.upload = upload;
    this.chunk = chunk;
  }

  public static Callable create(ChunkedBlobUpload upload, ChunkedBlobUpload.Chunk chunk) {
    return new UploadCallable(upload, chunk);
  }

  @Override public Object call() throws Exception {
    return upload.prepareChunk(chunk);
  }
}
