package unnamed;

/**
 * The result must be a Throwable, otherwise the cast throws.
 */
final class SendFailureAction implements duj {
    private final FeedbackReporter reporter;

    private SendFailureAction(FeedbackReporter reporter) {
        this.reporter = reporter;
    }

    public static duj create(FeedbackReporter reporter) {
        return new SendFailureAction(reporter);
    }

    @Override
    public void call(Object o) {
        reporter.onSendFailure((Throwable)o);
    }
}
