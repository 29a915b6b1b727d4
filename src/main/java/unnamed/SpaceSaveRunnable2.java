package unnamed;

/**
 * Used by saveRecord. deleteOriginal checks every condition again before deleting.
 */
final class SpaceSaveRunnable2 implements dui {
    private final MediaRecord record;

    private SpaceSaveRunnable2(MediaRecord record) {
        this.record = record;
    }

    public static dui of(MediaRecord record) {
        return new SpaceSaveRunnable2(record);
    }

    @Override
    public void call() {
        SpaceSaver.deleteOriginal(record);
    }
}
