package unnamed;

import com.galtetor.app.help.view.ContactSupportActivity;

/**
 * Sends the support form of the given activity when run.
 */
public final class SubmitFeedbackRunnable implements Runnable {
    private final ContactSupportActivity activity;

    private SubmitFeedbackRunnable(ContactSupportActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(ContactSupportActivity activity) {
        return new SubmitFeedbackRunnable(activity);
    }

    @Override
    public void run() {
        activity.submitFeedback();
    }
}
