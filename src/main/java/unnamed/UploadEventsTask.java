package unnamed;

import com.brivelor.safe.FrontDoorActivity$1;

/**
 * Stateless singleton task that sends the queued analytics events, run on a background executor
 * after the launch event is logged.
 */
public final class UploadEventsTask implements Runnable {
    private static final UploadEventsTask INSTANCE = new UploadEventsTask();

    private UploadEventsTask() {
    }

    public static UploadEventsTask create() {
        return INSTANCE;
    }

    @Override
    public void run() {
        FrontDoorActivity$1.uploadAnalyticsEvents();
    }
}
