/*
 * Handles each record selected by runSpaceSave. A VERIFIED record has its original deleted at
 * once. Any other record is uploaded resumably, with errors sent to analytics and deleteOriginal
 * run on completion.
 */
package unnamed;

import rx.functions.Action1;

final class VerifyAction implements Action1 {
    private final BlobTransferManager uploadQueue;

    private VerifyAction(BlobTransferManager uploadQueue) {
        this.uploadQueue = uploadQueue;
    }

    public static Action1 of(BlobTransferManager uploadQueue) {
        return new VerifyAction(uploadQueue);
    }

    @Override
    public void call(Object record) {
        MediaRecord mediaRecord = (MediaRecord) record;
        if (mediaRecord.verificationState() == VerificationState2.VERIFIED) {
            SpaceSaver.deleteOriginal(mediaRecord);
        } else {
            // deleteOriginal checks VERIFIED again on completion, so deletion after the upload
            // still depends on the record's state at that point.
            uploadQueue.uploadResumable(new UploadableMedia(mediaRecord))
                    .subscribe(NoopFloatAction.instance(), ErrorLogAction.of(mediaRecord), SpaceSaveRunnable.of(mediaRecord));
        }
    }
}
