package unnamed;

/**
 * Requests the original mipmap again for each record that UploadedDownloadFilter let through.
 */
final class DownloadAction implements duj {
    private static final DownloadAction instance = new DownloadAction();

    private DownloadAction() {
    }

    public static duj instance() {
        return instance;
    }

    @Override
    public void call(Object record) {
        MediaRecord mediaRecord = (MediaRecord) record;
        dzy.b("downloading: %s", mediaRecord);
        mediaRecord.viewableMedia().download(MipmapSize.ORIGINAL);
    }
}
