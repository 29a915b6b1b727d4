/*
 * Passes each Retrofit Response, with the bound media variant, to
 * ChunkedBlobUpload.handleVariantResponse, so a response stream for that variant is mapped by one
 * static helper.
 */
package unnamed;

import com.galtetor.core.manifests.io.ChunkedBlobUpload;

import retrofit2.Response;

public final class SourceResponseFunction implements Function {
  private final MediaVariant source;

  private SourceResponseFunction(MediaVariant source) {
    this.source = source;
  }

  public static Function create(MediaVariant source) {
    return new SourceResponseFunction(source);
  }

  @Override public Object call(Object object) {
    return ChunkedBlobUpload.handleVariantResponse(source, (Response) object);
  }
}
