package unnamed;

import com.getkeepsafe.manifests.Field;
import com.getkeepsafe.manifests.ManifestRecord;
import com.getkeepsafe.manifests.Record;
import com.getkeepsafe.manifests.converters.FieldConverter;
import com.galtetor.core.manifests.storage.StorageManifest;

import java.io.File;

/**
 * A blob of media content that belongs to a {@link FileRecord}. Its id is the file record's id,
 * a colon and a suffix (see FileRecord.addBlobRecord); its data lives in {@link #dataDirectory()},
 * one file per variant (see {@link Mipmap}).
 */
@Record(type = 3, manifest = StorageManifest.class)
public abstract class MediaRecord extends TimestampedRecord {
    /**
     * Uploaded state is read from the syncable flag; there is no separate field for it.
     */
    public boolean isUploaded() {
        return syncable();
    }

    public void setUploaded(boolean uploaded) {
        setSyncable(uploaded);
    }

    /**
     * The id of the owning file record: the part of this id before the first colon.
     */
    public String fileRecordId() {
        String id = id();
        if (id == null) {
            return null;
        }
        int colon = id.indexOf(':');
        return colon < 0 ? id : id.substring(0, colon);
    }

    /**
     * Null when the file record is missing or this record is detached.
     */
    public FileRecord fileRecord() {
        String fileId = fileRecordId();
        ManifestRecord record = fileId == null ? null : manifest.getRecord(fileId);
        return record instanceof FileRecord ? (FileRecord) record : null;
    }

    /**
     * The id of the storage manifest holding this record, or null when detached.
     */
    public String manifestId() {
        return manifest instanceof StorageManifest ? ((StorageManifest) manifest).manifestId() : null;
    }

    /**
     * Blobs are stored by hash, in the layout of the legacy backup: hash "ab12" lives in
     * {@code <manifest directory>/ab/ab12}.
     *
     * @throws IllegalStateException when not attached to a storage manifest
     */
    public File dataDirectory() {
        if (!(manifest instanceof StorageManifest)) {
            throw new IllegalStateException("Called dataDirectory when not attached to a manifest.");
        }
        String hash = hash();
        File root = ((StorageManifest) manifest).directory();
        return new File(new File(root, hash.substring(0, 2)), hash);
    }

    public Mipmap mipmap() {
        return new Mipmap(this);
    }

    public MediaItem viewableMedia() {
        return new MediaModel(fileRecord(), this);
    }

    @Field(key = 10)
    public abstract String mimetype();
    public abstract void setMimetype(String mimetype);

    @Field(key = 30)
    public abstract String hash();
    public abstract void setHash(String hash);

    @Field(key = 31)
    public abstract long size();
    public abstract void setSize(long size);

    @Field(key = 33)
    public abstract int exifOrientation();
    public abstract void setExifOrientation(int exifOrientation);

    @Field(key = 34)
    public abstract int widthInPixels();
    public abstract void setWidthInPixels(int widthInPixels);

    @Field(key = 35)
    public abstract int heightInPixels();
    public abstract void setHeightInPixels(int heightInPixels);

    @Field(key = 39)
    public abstract String backgroundColor();
    public abstract void setBackgroundColor(String backgroundColor);

    @Field(key = 40, converter = VerificationStateConverter.class)
    public abstract VerificationState2 verificationState();
    public abstract void setVerificationState(VerificationState2 verificationState);

    /**
     * Local only: when the original was last downloaded for space saving, in seconds.
     */
    @Field(key = -2, sync = false)
    public abstract long spaceSaverDownloadTime();
    public abstract void setSpaceSaverDownloadTime(long spaceSaverDownloadTime);

    /**
     * Stores a VerificationState2 as its int key; null maps to null in both directions.
     */
    public static class VerificationStateConverter implements FieldConverter {
        @Override
        public Object toValue(final Object object) {
            return toInteger((VerificationState2) object);
        }

        @Override
        public Object fromValue(final Object object) {
            return object == null ? null : fromInteger(((Number) object).intValue());
        }

        public Integer toInteger(final VerificationState2 state) {
            return state == null ? null : state.key;
        }

        public VerificationState2 fromInteger(final Integer key) {
            return key == null ? null : VerificationState2.valueOf(key.intValue());
        }
    }
}
