/*
 * Main-thread Runnable posted when the description is empty or shorter than 10 characters. It
 * calls showDescriptionError on the reporter.
 */
package unnamed;

final class ShowDescriptionErrorTask implements Runnable {
    private final FeedbackReporter reporter;

    private ShowDescriptionErrorTask(FeedbackReporter reporter) {
        this.reporter = reporter;
    }

    public static Runnable create(FeedbackReporter reporter) {
        return new ShowDescriptionErrorTask(reporter);
    }

    @Override
    public void run() {
        reporter.showDescriptionError();
    }
}
