/*
 * Long keys and codes for the item maps exchanged during sync; KEY_ID maps to the String item id,
 * and KEY_DELETED marks a deletion.
 */
package unnamed;

public interface SyncKeys {
    Long STATE_NONE = 0L;

    Long KEY_ID = 1L;
    Long KEY_UPDATED_AT = 2L;
    Long KEY_DELETED = 3L;

    Long TYPE_TEXT = 1L;
    Long TYPE_NUMBER = 2L;
    Long TYPE_BOOLEAN = 3L;
    Long TYPE_BLOB = 4L;
    Long TYPE_LIST = 5L;
    Long TYPE_MAP = 6L;
    Long TYPE_NULL = 7L;

    Long PRIORITY_LOW = 1L;
    Long PRIORITY_MEDIUM = 2L;
    Long PRIORITY_HIGH = 3L;
    Long PRIORITY_CRITICAL = 4L;
}
