/*
 * Shared stateless two-argument function that hands a Long and an Integer, in that order, to the
 * static ChunkedBlobUpload.chunkRange. Swapped arguments fail the casts.
 */
package unnamed;

import rx.functions.Func2;
import com.galtetor.core.manifests.io.ChunkedBlobUpload;

public final class ChunkRangeFunction implements Func2 {
  private static final ChunkRangeFunction INSTANCE = new ChunkRangeFunction();

  private ChunkRangeFunction() {
    // Singleton
  }

  public static Func2 getInstance() {
    return INSTANCE;
  }

  @Override public Object call(Object o, Object o2) {
    return ChunkedBlobUpload.chunkRange((Long) o, (Integer) o2);
  }
}
