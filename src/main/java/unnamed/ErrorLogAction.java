package unnamed;

import com.galtetor.app.App;

/**
 * Logs a verification failure with the error text, the file type and the size of the record it was
 * built for.
 */
final class ErrorLogAction implements duj {
    private final MediaRecord record;

    private ErrorLogAction(MediaRecord record) {
        this.record = record;
    }

    public static duj of(MediaRecord record) {
        return new ErrorLogAction(record);
    }

    @Override
    public void call(Object t) {
        Throwable throwable = (Throwable) t;
        App.keyManager().log(AnalyticsEvent.sysSsVerificationFailed, "error", throwable.toString(), "type", FileTypes.typeOf(record.mimetype()), "size", record.size());
    }
}
