/*
 * Routes each Throwable this consumer receives to the bound upload's onError, so an error stream
 * reports into that one upload instance.
 */
package unnamed;

import com.galtetor.core.manifests.io.ChunkedBlobUpload;

public final class ErrorConsumer implements Consumer {
  private final ChunkedBlobUpload upload;

  private ErrorConsumer(ChunkedBlobUpload upload) {
    this.upload = upload;
  }

  public static Consumer create(ChunkedBlobUpload upload) {
    return new ErrorConsumer(upload);
  }

  @Override public void call(Object object) {
    upload.onError((Throwable) object);
  }
}
