/*
 * Pairs the bound media variant with each Mipmap through ChunkedBlobUpload.forMipmap. A non-Mipmap
 * input fails the cast.
 */
package unnamed;

import com.galtetor.core.manifests.io.ChunkedBlobUpload;

public final class SourceChunkMapper implements Function {
  private final MediaVariant source;

  private SourceChunkMapper(MediaVariant source) {
    this.source = source;
  }

  public static Function create(MediaVariant source) {
    return new SourceChunkMapper(source);
  }

  @Override public Object call(Object object) {
    return ChunkedBlobUpload.forMipmap(source, (Mipmap) object);
  }
}
