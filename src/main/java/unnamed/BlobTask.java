/*
 * Describes one queued blob transfer: the identity, direction and resolution used to key and order
 * it, plus its progress stream and error hook.
 */
package unnamed;

import rx.Observable;

public interface BlobTask {

    Observable<Float> getProgress();

    String getManifestId();

    String getRecordId();

    MediaVariant getResolution();

    boolean isUpload();

    boolean handleError(Throwable th);

    String describe();
}
