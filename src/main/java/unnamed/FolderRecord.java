/*
 * Folder entries stored in the storage manifest, each attribute kept under a numbered field key. A
 * file counts as inside a folder when its location equals the folder's id, so contents are found
 * by scanning manifest records rather than through a stored list. The nested converters turn the
 * system-folder and cover-icon values into string keys for storage and back.
 */
package unnamed;

import rx.Observable;
import android.text.TextUtils;

import com.getkeepsafe.manifests.Field;
import com.getkeepsafe.manifests.ManifestRecord;
import com.getkeepsafe.manifests.Record;
import com.getkeepsafe.manifests.converters.FieldConverter;
import com.galtetor.core.manifests.storage.StorageManifest;

/**
 * A Record that represents a folder that is managed within the manifest. This
 * record also has an associated name, cover, and protection password.
 */
@Record(type = 1, manifest = StorageManifest.class)
public abstract class FolderRecord extends TimestampedRecord {
    /**
     * Scans the manifest's records, keeping FileRecords whose location equals this folder's id.
     */
    public Observable<FileRecord> containedFiles() {
        return manifest
                .records()
                .ofType(FileRecord.class)
                .filter((file) -> file.location().equals(id()));
    }

    /**
     * Does the same scan over recordsIncludingInvalid. The manifest must be a StorageManifest or
     * the cast throws.
     */
    public Observable<FileRecord> containedFilesIncludingInvalid() {
        return ((StorageManifest)manifest)
                .recordsIncludingInvalid()
                .ofType(FileRecord.class)
                .filter((file) -> file.location().equals(id()));
    }

    /**
     * Removes every contained file, invalid ones included, inside one performUpdates batch with
     * code 10017. toBlocking().forEach drives the scan synchronously, so every removal runs within
     * that batch.
     */
    public void deleteFolderContents() {
        manifest.performUpdates(10017, () -> containedFilesIncludingInvalid()
                .toBlocking()
                .forEach(file -> ((StorageManifest)manifest).removeFile(file)));
    }

    /**
     * Returns the largest order among contained files, or 0 when there are none because the reduce
     * starts from 0. For example, orders 5, 12 and 7 give 12. The scan runs while holding the
     * manifest's modification lock, so it cannot overlap other code synchronized on that object.
     */
    public long maxOrder() {
        synchronized (manifest.modificationLock()) {
            return containedFiles()
                    .map(f -> ((TimestampedRecord) f).order())
                    .reduce(0l, (a, b) -> Math.max(a, b))
                    .toBlocking()
                    .single();
        }
    }

    @Override
    public <T extends ManifestRecord> T initialize() {
        // The parent initialize runs first and the three flags are set to true afterwards, so they
        // replace whatever it set. The parent's result is what gets returned.
        return manifest.performUpdates(10000, () -> {
            final T record = super.initialize();
            setSyncable(true);
            setSpaceSaveContents(true);
            setSyncContents(true);
            return record;
        });
    }

    @Field(key = 20)
    public abstract String name();
    public abstract void setName(String name);

    @Field(key = 30)
    public abstract String cover();
    public abstract void setCover(String cover);

    @Field(key = 31)
    public abstract String password();
    public abstract void setPassword(String password);

    @Field(key = 32)
    public abstract boolean syncContents();
    public abstract void setSyncContents(boolean sync);

    @Field(key = 33, converter = SpecialTypeConverter.class)
    public abstract SystemFolder specialType();
    public abstract void setSpecialType(SystemFolder specialType);

    @Field(key = 34)
    public abstract boolean spaceSaveContents();
    public abstract void setSpaceSaveContents(boolean spaceSave);
    
    @Field(key = 35, converter = CoverIconConverter.class)
    public abstract CoverIcon coverIcon();
    public abstract void setCoverIcon(final CoverIcon category);

	@Field(key = 36, converter = DisplayTypeConverter.class)
	public abstract ViewType displayType();
	public abstract void setDisplayType(ViewType type);

    /**
     * Stores a SystemFolder as its key string and reads it back through SystemFolder.fromKey. Null
     * passes through unchanged in both directions.
     */
    public static class SpecialTypeConverter implements FieldConverter {
        @Override
        public Object toValue(final Object object) {
            return keyOf((SystemFolder) object);
        }

        @Override
        public Object fromValue(final Object object) {
            return specialTypeOf((String) object);
        }

        public String keyOf(final SystemFolder category) {
                return category == null ? null : category.key;
        }

        public SystemFolder specialTypeOf(final String key) {
                return key == null ? null : SystemFolder.fromKey(key);
        }
    }

    /**
     * Unlike SpecialTypeConverter, reading treats an empty string like null and returns no icon,
     * because TextUtils.isEmpty checks both.
     */
    public static class CoverIconConverter implements FieldConverter {
        @Override
        public Object toValue(final Object object) {
                return keyOf((CoverIcon) object);
        }

        @Override
        public Object fromValue(final Object object) {
                return coverIconOf((String) object);
        }

        public String keyOf(final CoverIcon category) {
                return category == null ? null : category.key;
        }

        public CoverIcon coverIconOf(final String key) {
                return TextUtils.isEmpty(key) ? null : CoverIcon.from(key);
        }
    }
}
