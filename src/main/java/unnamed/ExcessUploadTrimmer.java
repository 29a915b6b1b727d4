/*
 * Runnable passed to StorageManifest.performUpdates. It takes the uploaded FileRecords, sorts them
 * by ascending created time, and hands the oldest -excess of them to MipmapRequester.
 */
package unnamed;

import com.galtetor.core.manifests.storage.StorageManifest;

final class ExcessUploadTrimmer implements Runnable {
    private final StorageManifest manifest;
    private final int excess;

    private ExcessUploadTrimmer(StorageManifest manifest, int excess) {
        this.manifest = manifest;
        this.excess = excess;
    }

    public static Runnable create(StorageManifest manifest, int excess) {
        return new ExcessUploadTrimmer(manifest, excess);
    }

    @Override
    public void run() {
        // UploadCountTracker.scheduleTrim passes excess as a negative count, so with excess -3 the
        // three oldest records are taken. manifest.size()/2 is only the sorted list's initial
        // capacity.
        manifest.records()
                .ofType(FileRecord.class)
                .filter(UploadedFlagMapper.getInstance())
                .toSortedList(CreatedTimeComparator.getInstance(), manifest.size() / 2)
                .flatMapIterable(ListToIterable2.getInstance())
                .take(-excess)
                .subscribe(MipmapRequester.getInstance());
    }
}
