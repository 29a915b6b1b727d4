/*
 * Callbacks for per-id upload progress and failures and for space saver on/off changes.
 */
package unnamed;

public interface SpaceSaverListener {
    void onProgress(long id, long uploaded);

    void onFailure(long id, String message);

    void onEnabledChanged(boolean enabled);
}
