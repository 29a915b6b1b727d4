package unnamed;

/**
 * Submitted when a capture path is ready. The value is the photo path handed to recordUnlock,
 * which stores it with the failed attempt.
 */
final class RecordUnlockRunnable implements Runnable {
    private final LockScreenActivity.UnlockRecorder recorder;
    private final String value;

    private RecordUnlockRunnable(final LockScreenActivity.UnlockRecorder recorder, final String value) {
        this.recorder = recorder;
        this.value = value;
    }


    public static Runnable create(final LockScreenActivity.UnlockRecorder recorder, final String value) {
        return new RecordUnlockRunnable(recorder, value);
    }


    @Override
    public void run() {
        recorder.recordUnlock(value);
    }
}
