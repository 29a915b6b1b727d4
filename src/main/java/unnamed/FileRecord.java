package unnamed;

import rx.Observable;
import timber.log.Timber;
import com.getkeepsafe.manifests.Field;
import com.getkeepsafe.manifests.Manifest;
import com.getkeepsafe.manifests.ManifestRecord;
import com.getkeepsafe.manifests.Record;
import com.galtetor.core.manifests.storage.StorageManifest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Record that represents a file that is managed within the manifest. This
 * record also points to a {@link MediaRecord}, that contains the actual content
 * of the file.
 */
@Record(type = 0, manifest = StorageManifest.class)
public abstract class FileRecord extends TimestampedRecord {
    /**
     * Must equal the key on blobRecordIds(). That field is declared with sync = false, so the list
     * of blob ids is kept out of sync.
     */
    public static final long BLOB_RECORD_IDS_KEY = -1l;
    /**
     * Field keys are per record type. FolderRecord uses key 32 for syncContents, a different
     * field.
     */
    public static final long LOCATION_KEY = 32l;

    /**
     * Uploaded state is read from the syncable flag; there is no separate field for it.
     */
    public boolean isUploaded() {
        return syncable();
    }

    /**
     * Never returns null. A missing list is replaced by an empty one that is stored, so callers
     * may add to the returned list.
     */
    public List<String> getBlobRecordIds() {
        List<String> blobRecordIds = blobRecordIds();

        if (blobRecordIds == null) {
            blobRecordIds = new ArrayList<>(1);
            setBlobRecordIds(blobRecordIds);
        }

        return blobRecordIds;
    }

    /**
     * Appends without a duplicate check; addBlobRecord is the path that skips known ids and
     * hashes. The list is written back through the setter.
     */
    public void cacheBlobRecordId(final MediaRecord blob) {
        final List<String> blobRecordIds = getBlobRecordIds();
        blobRecordIds.add(blob.id());
        setBlobRecordIds(blobRecordIds);
    }

    /**
     * Returns null when no location is set. The cast fails if the location id names a record that
     * is not a folder.
     */
    public FolderRecord locationRecord() {
        return location() == null ? null : (FolderRecord) manifest.getRecord(location());
    }
    
    /**
     * Adds a MediaRecord to it's list of blobs, unless it is already linked or a
     * linked blob has the same hash. If the blob's id does not begin with this
     * record's id, a new id will be generated.
     *
     * @param blob The MediaRecord to associate with this record
     */
    public void addBlobRecord(final MediaRecord blob) {
        if (getBlobRecordIds().contains(blob.id())) {
            return;
        }

        for (final String and : getBlobRecordIds()) {
            final MediaRecord m = (MediaRecord) manifest.getRecord(and);

            // Ids that no longer resolve to a record are skipped in the hash comparison.
            if (m != null && m.hash().equals(blob.hash())) {
                return;
            }
        }

        final String prefix = id() + ":";

        // Ensure that the blob record has an id
        if (blob.id() == null || !blob.id().startsWith(prefix)) {
            // The first blob gets the suffix 100, later ones a generated id. For example, file
            // "abc" gives "abc:100", the first slot that migrateBlobIfNecessary probes.
            blob.setId(prefix + (getBlobRecordIds().isEmpty() ? "100" : generateId()));
        }

        manifest.addRecord(blob);
        cacheBlobRecordId(blob);
    }

    /**
     * @return The first blob associated with this record.
     */
    public MediaRecord getFirstBlobRecord() {
        // Throws when not attached to a StorageManifest, unlike blobRecords(), which returns
        // empty.
        if (!(manifest instanceof StorageManifest)) {
            throw new IllegalStateException("Called getFirstBlobRecord when not attached to a manifest.");
        }

        // Link blob data from the legacy layout if no blob is linked yet.
        migrateBlobIfNecessary();

        // Reached when neither linked ids nor migration produced a blob.
        if (getBlobRecordIds().isEmpty()) {
            throw new IllegalStateException("No BlobRecord exists for " + this);
        }

        return (MediaRecord) manifest.getRecord(getBlobRecordIds().get(0));
    }

    /**
     * @return An observable that emits all the blobs associated with this record.
     */
    public Observable<MediaRecord> blobRecords() {
        // A detached record yields Observable.empty() instead of throwing.
        if (!(manifest instanceof StorageManifest)) {
            return Observable.empty();
        }

        migrateBlobIfNecessary();

        return Observable.from(getBlobRecordIds()).map(recordId -> manifest.<ManifestRecord>getRecord(recordId)).ofType(MediaRecord.class);
    }

    /**
     * Notes are tied to a file only through their id prefix (see NoteRecord.fileRecordId), so
     * every record is scanned.
     */
    public Observable<NoteRecord> notesRecords() {
        return !(manifest instanceof StorageManifest)
                ? Observable.empty()
                : manifest.records().ofType(NoteRecord.class).filter(note -> id().equals(note.fileRecordId()));
    }

    /**
     * Throws under the same conditions as getFirstBlobRecord().
     */
    public MediaItem viewableMedia() {
        return getFirstBlobRecord().viewableMedia();
    }

    public List<MediaItem> allViewableMedia() {
        return blobRecords()
                .map(MediaRecord::viewableMedia)
                .toList()
                .toBlocking()
                .first();
    }

    @Override
    public <T extends ManifestRecord> T initialize() {
        // Order defaults to the creation time, and the blob list starts empty rather than null, in
        // the same update batch as base initialization.
        return manifest.performUpdates(10000, () -> {
            setOrder(createdTime());
            setBlobRecordIds(new ArrayList<>(1));

            return super.initialize();
        });
    }

    private void migrateBlobIfNecessary() {
        // This cheap check avoids opening an update batch when blobs are already linked.
        if (getBlobRecordIds().isEmpty()) {
            manifest.performUpdates(10027, () -> {
                // Check again inside the update.
                if (getBlobRecordIds().isEmpty()) {
                    // Probes the ids "<id>:100" to "<id>:110" inclusive, which is 11 slots
                    // starting at the suffix addBlobRecord gives a first blob.
                    for (int i = 100; i <= 110; i++) {
                        final ManifestRecord record = manifest.getRecord(id() + ":" + i);

                        if (record != null && record instanceof MediaRecord) {
                            cacheBlobRecordId((MediaRecord)record);
                        }
                    }

                    final MediaRecord blob = migrateBlobRecord(this, manifest);

                    // Only add the migrated blob if still no blob is linked.
                    if (blob != null && getBlobRecordIds().isEmpty()) {
                        // The list is empty here, so a blob without this file's prefix is renamed
                        // to "<id>:100".
                        addBlobRecord(blob);
                    }
                }
            });
        }
    }

    /**
     * Builds a MediaRecord from the file's extraValues. Returns null if no shared key other than 1
     * and 4 remains, or if the hash is null or shorter than 3 characters.
     */
    private static MediaRecord migrateBlobRecord(final FileRecord record, final Manifest manifest) {
        if (!(manifest instanceof StorageManifest)) {
            throw new IllegalStateException("Cannot create BlobRecord without attached manifest");
        }

        Timber.d("migrateBlobRecord from %s", record);

        final StorageManifest storage = (StorageManifest)manifest;

        final MediaRecord blob = storage.createBlobRecord();
        // A copy, so that retainAll and remove leave the file's own extraValues untouched.
        final Map<Long, Object> values = new HashMap<>(record.extraValues);

        // Keep only the fields that the new MediaRecord will keep.
        values.keySet().retainAll(blob.getValues(false).keySet());

        // Keys 1 and 4 are not carried over.
        values.remove(1L);
        values.remove(4L);

        if (values.isEmpty()) {
            return null;
        }

        blob.setValues(new HashMap<>(values));
        blob.setCreatedTime(record.createdTime());
        blob.setModifiedTime(record.modifiedTime());
        // The mimetype is derived from the file name, not carried over from the values.
        blob.setMimetype(MimeTypes.fromFileName(record.name()));
        blob.setSyncable(record.syncable());

        // Discard blobs without a usable hash.
        if (blob.hash() == null || blob.hash().length() < 3) {
            return null;
        }

        return blob;
    }

    @Field(key = -1, sync = false)
    public abstract List<String> blobRecordIds();
    public abstract void setBlobRecordIds(List<String> blobRecordIds);

    @Field(key = LOCATION_KEY)
    public abstract String location();
    public abstract void setLocation(String location);

    @Field(key = 20)
    public abstract String name();
    public abstract void setName(String name);
}
