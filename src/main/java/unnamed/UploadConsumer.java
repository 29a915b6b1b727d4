package unnamed;

import com.galtetor.core.manifests.io.ChunkedBlobUpload;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Listener that hands each emitted object to the upload; the object must be an rx Emitter or the
 * cast throws.
 */
public final class UploadConsumer implements Action1 {
  private final ChunkedBlobUpload upload;

  private UploadConsumer(ChunkedBlobUpload upload) {
    this.upload = upload;
  }

  public static Action1 create(ChunkedBlobUpload upload) {
    return new UploadConsumer(upload);
  }

  @Override public void call(Object object) {
    upload.emit((Emitter) object);
  }
}
