/*
 * Success subscriber for the ticket request. Each emitted item is cast to an HTTP Response and
 * passed to onSendSuccess, which checks its status code.
 */
package unnamed;

import rx.functions.Action1;

import retrofit2.Response;

final class SendSuccessAction implements Action1 {
    private final FeedbackReporter reporter;

    private SendSuccessAction(FeedbackReporter reporter) {
        this.reporter = reporter;
    }

    public static Action1 create(FeedbackReporter reporter) {
        return new SendSuccessAction(reporter);
    }

    @Override
    public void call(Object o) {
        reporter.onSendSuccess((Response)o);
    }
}
