/*
 * Error subscriber for the ticket request. It casts the error to Throwable and reports it through
 * onSendFailure on the main thread.
 */
package unnamed;

import rx.functions.Action1;

final class SendFailureAction implements Action1 {
    private final FeedbackReporter reporter;

    private SendFailureAction(FeedbackReporter reporter) {
        this.reporter = reporter;
    }

    public static Action1 create(FeedbackReporter reporter) {
        return new SendFailureAction(reporter);
    }

    @Override
    public void call(Object o) {
        reporter.onSendFailure((Throwable)o);
    }
}
