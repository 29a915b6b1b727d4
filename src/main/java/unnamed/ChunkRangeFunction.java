package unnamed;

import com.galtetor.core.manifests.io.ChunkedBlobUpload;

/**
 * Shared because it holds no state. The first argument must be a Long and the second an Integer.
 */
public final class ChunkRangeFunction implements BiFunction {
  private static final ChunkRangeFunction INSTANCE = new ChunkRangeFunction();

  private ChunkRangeFunction() {
    // Singleton
  }

  public static BiFunction getInstance() {
    return INSTANCE;
  }

  @Override public Object call(Object o, Object o2) {
    return ChunkedBlobUpload.chunkRange((Long) o, (Integer) o2);
  }
}
