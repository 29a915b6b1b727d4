package unnamed;

import java.util.Map;
import java.util.UUID;

/**
 * Metadata keys read during conversion are size and exif-orient for files, and cover, password,
 * ss_mode, order and special_type for folders. Conversion expects metadata to be non-null, and
 * location to be non-null for files.
 */
public class ManifestItem {
    public enum ToDoStatus {
        /**
         * Only NOTHING, together with canSync, makes a converted file syncable.
         */
        NOTHING,
        UPLOAD,
        /**
         * Items marked DELETE produce no records at all during conversion.
         */
        DELETE
    }

    /**
     * FOLDER items become FolderRecords; any other value, including null, is converted as a file.
     */
    public enum ItemType {
        FILE,
        FOLDER
    }

    /**
     * The UUID of this item.
     */
    @bfe(a = "uuid")                public String strUuid;
    /**
     * The epoch timestamp of the creation of this item, in milliseconds.
     */
    @bfe(a = "created_at")          public long creationTime;
    /**
     * The UUID of the folder this item is stored within.
     */
    @bfe(a = "location")            public UUID location;
    /**
     * The original file name of this item, including the file extension.
     */
    @bfe(a = "original_file_name")  public String originalFileName;
    /**
     * The hash of the file.
     */
    @bfe(a = "file_hash")           public String fileHash;

    /**
     * The epoch timestamp of the last modification of this item, in milliseconds.
     */
    @bfe(a = "last_modified")       public long lastModified;
    /**
     * Whether this item may be synced.
     */
    @bfe(a = "can_sync")            public boolean canSync;
    /**
     * May contain any metadata associated with the item.
     */
    @bfe(a = "metadata")            public Map<String, String> metadata;

    /**
     * May contain a task for this item.
     */
    @bfe(a = "to_do")               public ToDoStatus toDoStatus;
    /**
     * The type of the associated record.
     */
    @bfe(a = "type")                public ItemType type;

    @Override
    public String toString() {
        return "<ManifestItem " +
                " strUuid='" + strUuid + '\'' +
                ", creationTime=" + creationTime +
                ", location=" + location +
                ", originalFileName='" + originalFileName + '\'' +
                ", fileHash='" + fileHash + '\'' +
                ", lastModified=" + lastModified +
                ", canSync=" + canSync +
                ", metadata=" + metadata +
                ", toDoStatus=" + toDoStatus +
                ", type=" + type +
                '>';
    }
}
