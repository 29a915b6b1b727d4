/*
 * Main-thread Runnable posted at the start of sendReport. It calls showSending, which makes the
 * view's sending state visible.
 */
package unnamed;

final class StartSendingTask implements Runnable {
    private final FeedbackReporter reporter;

    private StartSendingTask(FeedbackReporter reporter) {
        this.reporter = reporter;
    }

    public static Runnable create(FeedbackReporter reporter) {
        return new StartSendingTask(reporter);
    }

    @Override
    public void run() {
        reporter.showSending();
    }
}
