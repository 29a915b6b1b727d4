package unnamed;

import com.google.gson.annotations.SerializedName;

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
    @SerializedName("uuid")                public String strUuid;
    /**
     * The epoch timestamp of the creation of this item, in milliseconds.
     */
    @SerializedName("created_at")          public long creationTime;
    /**
     * The UUID of the folder this item is stored within.
     */
    @SerializedName("location")            public UUID location;
    /**
     * The original file name of this item, including the file extension.
     */
    @SerializedName("original_file_name")  public String originalFileName;
    /**
     * The hash of the file.
     */
    @SerializedName("file_hash")           public String fileHash;

    /**
     * The epoch timestamp of the last modification of this item, in milliseconds.
     */
    @SerializedName("last_modified")       public long lastModified;
    /**
     * Whether this item may be synced.
     */
    @SerializedName("can_sync")            public boolean canSync;
    /**
     * May contain any metadata associated with the item.
     */
    @SerializedName("metadata")            public Map<String, String> metadata;

    /**
     * May contain a task for this item.
     */
    @SerializedName("to_do")               public ToDoStatus toDoStatus;
    /**
     * The type of the associated record.
     */
    @SerializedName("type")                public ItemType type;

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
