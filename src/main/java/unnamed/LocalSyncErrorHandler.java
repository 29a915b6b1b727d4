package unnamed;

final class LocalSyncErrorHandler implements duj {
    private final FileRecord record;
    private LocalSyncErrorHandler(FileRecord record) {
        this.record = record;
    }

    public static duj create(FileRecord record) {
        return new LocalSyncErrorHandler(record);
    }

    @Override
    public void call(Object throwable) {
        // Logs the failure together with the record. The record's sync state is left unchanged.
        dzy.e((Throwable) throwable, "Can't set %s to local", record);
    }
}
