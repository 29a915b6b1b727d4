package unnamed;

/**
 * Writes a failed unlock attempt, with the path of its photo, to the break-in log off the camera
 * callback.
 */
public final class RecordUnlockRunnable implements Runnable {
    private final LockScreenActivity.UnlockRecorder recorder;
    private final String photoPath;

    private RecordUnlockRunnable(LockScreenActivity.UnlockRecorder recorder, String photoPath) {
        this.recorder = recorder;
        this.photoPath = photoPath;
    }

    public static RecordUnlockRunnable create(LockScreenActivity.UnlockRecorder recorder, String photoPath) {
        return new RecordUnlockRunnable(recorder, photoPath);
    }

    @Override
    public void run() {
        recorder.recordUnlock(photoPath);
    }
}
