/*
 * Download filter for scheduleDownloads that keeps uploaded records whose ORIGINAL file is absent
 * on disk. When onlyUnsaved is true, it also drops space-saveable records. With onlyUnsaved false,
 * every uploaded record lacking its original passes.
 */
package unnamed;

import rx.functions.Func1;

final class UploadedDownloadFilter implements Func1 {
    private final boolean onlyUnsaved;

    private UploadedDownloadFilter(boolean onlyUnsaved) {
        this.onlyUnsaved = onlyUnsaved;
    }

    public static Func1 of(boolean onlyUnsaved) {
        return new UploadedDownloadFilter(onlyUnsaved);
    }

    @Override
    public Object call(Object record) {
        MediaRecord mediaRecord = (MediaRecord) record;
        return !(onlyUnsaved && SpaceSaver.isSaveableRecord(mediaRecord)) && mediaRecord.isUploaded() &&
                !mediaRecord.mipmap().file(MediaVariant.ORIGINAL).exists();
    }
}
