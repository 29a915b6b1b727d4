/*
 * Result of applying a server map; mergeItems watches for LOCAL_CHANGES.
 */
package unnamed;

public enum ItemSyncState {
    LOCAL_CHANGES,
    NOT_MODIFIED,
    MODIFIED
}
