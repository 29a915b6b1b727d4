/*
 * Base for queued storage jobs. Each task keeps its manifest id in its attributes and looks up the
 * manifest as an rx Single, whether it is created new or rebuilt from saved extras. Subclasses
 * supply execute and getTypeName, and the type name is written under KEY_TYPE so the queue can
 * pick the subclass on restore.
 */
package unnamed;

import com.galtetor.app.App;
import com.galtetor.core.manifests.storage.StorageManifest;

import java.util.Map;
import java.util.UUID;

public abstract class StorageTask extends QueueItem<StorageTask> {
    public static final String KEY_MANIFEST_ID = "KEY_MANIFEST_ID";
    static final long KEY_TYPE = 100L;

    protected final rx.Single<? extends StorageManifest> manifestProvider;
    private boolean retryable = false;

    public StorageTask(String manifestId) {
        this(UUID.randomUUID(), manifestId);
    }

    public StorageTask(UUID uuid, String manifestId) {
        super(uuid);
        this.manifestProvider = App.getManifestRepository().storageManifestById(manifestId);
        getAttributes().put(KEY_MANIFEST_ID, manifestId);
    }

    public StorageTask(Map<Long, Object> extras) {
        super(extras);
        String manifestId = (String) getAttributes().get(KEY_MANIFEST_ID);
        this.manifestProvider = App.getManifestRepository().storageManifestById(manifestId);
    }

    public abstract void execute();

    /**
     * The callbacks are ignored; this only runs execute.
     */
    public void executeWithCallbacks(Marker<StorageTask> onStart, Marker<StorageTask> onComplete) {
        execute();
    }

    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    @Override
    public boolean isRetryable() {
        // Both are needed. For example, a task flagged retryable with two failures returns true,
        // and with three it returns false.
        return getFailureCount() < getMaxAttempts() && retryable;
    }

    protected int getMaxAttempts() {
        return 3;
    }

    @Override
    protected void putExtras(Map<Long, Object> extras) {
        super.putExtras(extras);
        extras.put(KEY_TYPE, getTypeName());
    }

    protected abstract String getTypeName();
}
