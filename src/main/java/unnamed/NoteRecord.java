/*
 * A note record, marked non-syncable, linked to a file purely through its own id. The text before
 * the first colon is taken as the owning file's id, which fileRecord() then looks up in the
 * manifest.
 */
package unnamed;

import com.getkeepsafe.manifests.Field;
import com.getkeepsafe.manifests.ManifestRecord;
import com.getkeepsafe.manifests.Record;
import com.galtetor.core.manifests.storage.StorageManifest;

@Record(type = 5, manifest = StorageManifest.class, syncable = false)
public abstract class NoteRecord extends TimestampedRecord {
    public FileRecord fileRecord() {
        return fileRecordId() == null ? null : (FileRecord)manifest.getRecord(fileRecordId());
    }

    @Override
    public <T extends ManifestRecord> T initialize() {
        // Defaults are set before super.initialize(): note type 0, empty content and name, an
        // editable name and no reminder.
        setNoteType(0);
        setContent("");
        setName("");
        setNameEditable(true);
        setTriggersReminder(false);
        return super.initialize();
    }

    /**
     * For the id "abc:100" this returns "abc". A null id, or an id with no colon, gives null, so
     * fileRecord() returns null as well.
     */
    public String fileRecordId() {
        String result = null;

        if (id() != null) {
            final int separator = id().indexOf(':');

            // A leading colon yields the empty string, not null.
            if (separator >= 0) {
                result = id().substring(0, separator);
            }
        }

        return result;
    }

    @Field(key = 20)
    public abstract String name();
    public abstract void setName(String name);

    @Field(key = 30)
    public abstract String content();
    public abstract void setContent(String content);

    @Field(key = 31)
    public abstract int noteType();
    public abstract void setNoteType(int noteType);

    @Field(key = 32)
    public abstract boolean triggersReminder();
    public abstract void setTriggersReminder(boolean reminder);

    @Field(key = 33)
    public abstract boolean nameEditable();
    public abstract void setNameEditable(boolean nameEditable);
}
