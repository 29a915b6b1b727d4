/*
 * Pairs the bound media variant with each Mipmap through ChunkedBlobUpload.withMipmap. It differs
 * from SourceChunkMapper only in the static helper it calls.
 */
package unnamed;

import com.galtetor.core.manifests.io.ChunkedBlobUpload;

public final class SourceChunkFunction implements Function {
  private final MediaVariant source;

  private SourceChunkFunction(MediaVariant source) {
    this.source = source;
  }

  public static Function create(MediaVariant source) {
    return new SourceChunkFunction(source);
  }

  @Override public Object call(Object object) {
    return ChunkedBlobUpload.withMipmap(source, (Mipmap) object);
  }
}
