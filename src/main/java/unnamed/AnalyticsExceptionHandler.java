package unnamed;

/**
 * Default uncaught exception handler: tracks the crash, then hands the exception to the handler it
 * replaced (when there was one), which ends the process as before.
 */
public class AnalyticsExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final AnalyticsHub analytics;
    private final Thread.UncaughtExceptionHandler previous;

    public AnalyticsExceptionHandler(AnalyticsHub analytics, Thread.UncaughtExceptionHandler previous) {
        this.analytics = analytics;
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // Tracking must not hide the crash: a failure here is logged and the crash still goes on.
        try {
            analytics.track(AnalyticsEvents.crash, "type", e.getClass().getName(),
                "message", e.getMessage(), "raw", ExceptionInfo.rawString(e));
        } catch (RuntimeException trackingError) {
            Logger.e(trackingError, "Could not track crash");
        }
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
