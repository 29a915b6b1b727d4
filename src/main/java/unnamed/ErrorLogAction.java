/*
 * Reports a failed resumable upload to analytics with the error text, the file type derived from
 * the record's mimetype and the record size. VerifyAction passes it as the upload's error
 * callback.
 */
package unnamed;

import rx.functions.Action1;
import com.galtetor.app.App;

final class ErrorLogAction implements Action1 {
    private final MediaRecord record;

    private ErrorLogAction(MediaRecord record) {
        this.record = record;
    }

    public static Action1 of(MediaRecord record) {
        return new ErrorLogAction(record);
    }

    @Override
    public void call(Object t) {
        Throwable throwable = (Throwable) t;
        App.getAnalytics().track(AnalyticsEvents.sysSsVerificationFailed, "error", throwable.toString(), "type", FileTypes.typeOf(record.mimetype()), "size", record.size());
    }
}
