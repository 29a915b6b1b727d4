package unnamed;

/**
 * Calls deleteOriginal, which checks every condition again before deleting anything.
 */
final class SpaceSaveRunnable implements dui {
    private final MediaRecord record;

    private SpaceSaveRunnable(MediaRecord record) {
        this.record = record;
    }

    public static dui of(MediaRecord record) {
        return new SpaceSaveRunnable(record);
    }

    @Override
    public void call() {
        SpaceSaver.deleteOriginal(record);
    }
}
