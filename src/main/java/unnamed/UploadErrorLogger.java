package unnamed;

final class UploadErrorLogger implements duj {
    private UploadErrorLogger() {
        // uninstantiable
    }

    private static final UploadErrorLogger INSTANCE = new UploadErrorLogger();
    public static duj getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object throwable) {
        // Logs the failure under "uploadItems". The upload is not retried here.
        dzy.e((Throwable) throwable, "uploadItems");
    }
}
