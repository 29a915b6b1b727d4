/*
 * Binds one upload and one media variant so a one-argument callback can pass each byte array to
 * that upload's uploadVariantBytes for the variant. An input that is not a byte[] fails the cast.
 */
package unnamed;

import com.galtetor.core.manifests.io.ChunkedBlobUpload;

public final class ChunkBytesFunction implements Function {
  private final ChunkedBlobUpload upload;
  private final MediaVariant source;

  private ChunkBytesFunction(ChunkedBlobUpload upload,
      MediaVariant source) {
    this.upload = upload;
    this.source = source;
  }

  public static Function create(ChunkedBlobUpload upload,
      MediaVariant source) {
    return new ChunkBytesFunction(upload, source);
  }

  @Override public Object call(Object object) {
    return upload.uploadVariantBytes(source, (byte[]) object);
  }
}
