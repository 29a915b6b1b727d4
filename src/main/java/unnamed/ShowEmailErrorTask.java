/*
 * Main-thread Runnable posted when the email fails the address pattern. Running it calls
 * showInvalidEmail on the reporter.
 */
package unnamed;

final class ShowEmailErrorTask implements Runnable {
    private final FeedbackReporter reporter;

    private ShowEmailErrorTask(FeedbackReporter reporter) {
        this.reporter = reporter;
    }

    public static Runnable create(FeedbackReporter reporter) {
        return new ShowEmailErrorTask(reporter);
    }

    @Override
    public void run() {
        reporter.showInvalidEmail();
    }
}
