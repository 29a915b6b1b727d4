package unnamed;

import com.galtetor.core.manifests.io.ChunkedBlobUpload;

/**
 * Listener that hands each emitted object to the upload; the object must be an AdResponse or the
 * cast throws.
 */
public final class UploadConsumer implements Source.Listener {
  private final ChunkedBlobUpload upload;

  private UploadConsumer(ChunkedBlobUpload upload) {
    this.upload = upload;
  }

  public static Source.Listener create(ChunkedBlobUpload upload) {
    return new UploadConsumer(upload);
  }

  @Override public void call(Object object) {
    upload.emit((AdResponse) object);
  }
}
