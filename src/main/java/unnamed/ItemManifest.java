package unnamed;

import android.support.v4.util.ArrayMap;
import com.jakewharton.rxrelay.PublishRelay;
import rx.Observable;
import rx.subjects.PublishSubject;
import com.galtetor.core.io.InvalidFileStateException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import static unnamed.Checks.checkArgument;
import static unnamed.Checks.checkNotNull;
import static unnamed.IoUtils.closeQuietly;
import static unnamed.SyncKeys.PRIORITY_CRITICAL;
import static unnamed.SyncKeys.PRIORITY_HIGH;
import static unnamed.SyncKeys.PRIORITY_LOW;

/**
 * Base-class for all manifests.
 *
 * @param <TItem> The item type for the concrete manifest.
 */
public abstract class ItemManifest<TItem extends ManifestItem2<TItem>> {
    private final String name;
    private final File file;
    private final Object lock = new Object();
    /**
     * Every item is held both here and in itemsById under its id; writers change both under the
     * lock. getItems clones this list, so readers get a snapshot.
     */
    private final CopyOnWriteArrayList<TItem> items = new CopyOnWriteArrayList<>();
    private final Map<String, TItem> itemsById = new HashMap<>();

    private List<Object> deferred = new ArrayList<>();
    private final PublishRelay<Void> syncSignal = PublishRelay.create();
    /**
     * Nesting count of runSynchronized and callSynchronized. While above zero, saveToFile returns
     * at once and sync only flags syncPending; both run when the outermost call exits.
     */
    private int batchDepth = 0;
    private boolean dirty;
    private boolean saving;
    private boolean syncInProgress = false;

    private PublishSubject<ItemManifest<TItem>> syncSubject;
    private boolean syncPending;
    private long lastSyncTime;
    private ManifestSyncManager<TItem> syncTask;
    private long version;

    /**
     * Constructs a new instance of the {@code ItemManifest} class.
     *
     * @param name The manifest name.
     * @param root The manifest root directory.
     */
    protected ItemManifest(String name, File root) {
        checkNotNull(name, "name");
        checkNotNull(root, "root");
        checkArgument(root.exists(), "root.exists(): " + root);
        checkArgument(root.isDirectory(), "root.isDirectory(): " + root);

        this.name = name;
        // getFileName, and createItem via loadFromFile, run before any subclass constructor body,
        // so overrides must not depend on subclass fields.
        this.file = new File(root, getFileName());

        // Loading goes through runSynced, but dirty is still false, so the batch exit writes
        // nothing back.
        loadFromFile();
    }

    /**
     * Gets the signal that gets called whenever the manifest data
     * was changed and is likely in need of synchronization with the
     * server.
     *
     * @return The sync signal.
     */
    public Observable<Void> getSyncSignal() {
        return syncSignal;
    }

    /**
     * Indicates whether the manifest should be saved to file
     * immediately when mutations are made.
     *
     * @return {@code True} to enable immediate saving on changes,
     * otherwise {@code false}.
     */
    protected boolean shouldSaveOnChange() {
        return true;
    }

    /**
     * Indicates whether the sync task should sync immediately when
     * an item is added to the manifest.
     *
     * @return {@code True} to enable immediate syncing on add,
     * otherwise {@code false}.
     */
    protected boolean shouldSyncOnAdd() {
        return true;
    }

    /**
     * Gets the internal synchronization lock.
     */
    public Object getLock() {
        return lock;
    }

    /**
     * Gets the number of value items.
     *
     * @return The number of values.
     */
    public int getItemCount() {
        synchronized (getLock()) {
            return items.size();
        }
    }

    public long getVersion() {
        return version;
    }

    /**
     * Sets the version of the manifest.
     * @param version The version.
     */
    void setVersion(long version) {
        this.version = version;
    }

    public boolean isBatching() {
        return batchDepth > 0;
    }

    /**
     * Gets a new item.
     */
    protected abstract TItem createItem(Map<Long, Object> data);

    protected abstract TItem parseItem(Map<Long, Object> data);

    protected abstract String getFileName();

    public TItem getItem(String id) {
        synchronized (getLock()) {
            return itemsById.get(id);
        }
    }

    /**
     * Aquires the internal lock and runs the callable.
     * @param task The task to run.
     * @param <T> The return type of the task.
     * @return The result of the task.
     */
    public <T> T queryItems(Function<List<TItem>, T> task){
        // The task sees the live list, not a copy, and runs under the lock inside a batch. Any
        // exception it throws comes back wrapped in a RuntimeException.
        return (T) callSynchronized(ManifestCallable.create(this, task));
    }

    Object invokeWithItems(Function fn) throws Exception {
        return fn.call(items);
    }

    /**
     * Gets a list of all items in the manifest.
     *
     * @return A list of all manifest items.
     */
    public List<TItem> getItems() {
        // Clone of the copy-on-write list: later adds and removals do not show up in the returned
        // list.
        return (List<TItem>) items.clone();
    }

    /**
     * The callback runs first, under the lock, so the item's own state is updated before the
     * manifest reacts. Only a save of an item already held marks the manifest dirty, and only a
     * managed one starts a sync. The signal fires for any save, and the disk write happens at
     * batch exit.
     */
    public void storeItem(final TItem item, final boolean save, final Runnable callback) {
        runSynchronized(new Runnable() {
            @Override public void run() {
                if(callback != null){
                    callback.run();
                }

                TItem existing = itemsById.get(item.getItemId());
                if(save && existing != null){
                    markDirty();
                    if(existing.isManaged()){
                        sync();
                    }
                }
                if(save){
                    syncSignal.call(null);
                }
            }
        });
    }

    public void saveItemThen(final TItem item, final Runnable callback) {
        runSynchronized(new Runnable() {
            @Override public void run() {
                // Unlike storeItem, dirty is marked before the callback and no sync is started;
                // the signal always fires.
                TItem existing = itemsById.get(item.getItemId());
                if(existing != null){
                    markDirty();
                }
                if(callback != null){
                    callback.run();
                }
                syncSignal.call(null);
            }
        });
    }

    public void runSynced(Runnable runnable) {
        runSynchronized(runnable);
    }

    /**
     * Only the outermost call writes the file and runs a pending sync, in exitBatch.
     */
    public void runSynchronized(Runnable runnable) {
        synchronized (getLock()) {
            enterBatch();
            try {
                runnable.run();
            } finally {
                exitBatch();
            }
        }
    }

    public <T> T callSynchronized(Callable<T> fn) {
        synchronized (getLock()) {
            enterBatch();
            try {
                // Checked and unchecked exceptions alike are rethrown wrapped, with the original
                // as cause; the batch still closes in finally.
                return fn.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                exitBatch();
            }
        }
    }


    /**
     * Adds an item to the manifest.
     * @param item The item to add.
     * @return The item added.
     */
    public TItem addItem(final TItem item) {
        return callSynchronized(new Callable<TItem>() {
            @Override
            public TItem call() throws Exception {
                return doAdd();
            }

            public TItem doAdd() {
                return insertItem(item);
            }
        });
    }

    protected TItem insertItem(TItem item) {
        // A duplicate id returns the held instance and changes nothing: no sync, save or signal.
        TItem existing = itemsById.get(item.getItemId());
        if (existing != null) return existing;
        items.add(item);
        itemsById.put(item.getItemId(), item);
        // Called inside addItem's batch, these sync calls only set syncPending and onChanged
        // cannot save yet; both happen when the batch exits.
        if(shouldSyncOnAdd()) {
            sync();
        }
        onChanged();
        syncSignal.call(null);
        return item;
    }

    protected TItem loadItem(Map<Long, Object> vals) {
        // Restoring from disk: no dirty mark, sync or signal. A null from createItem skips the
        // entry.
        TItem item = createItem(vals);
        if (item != null) {
            items.add(item);
            itemsById.put(item.getItemId(), item);
        }
        return item;
    }

    protected void removeItem(TItem item) {
        // indexOf relies on ManifestItem2.equals, so any instance with the same class and id
        // matches.
        int index = items.indexOf(item);
        if (index == -1) return;
        items.remove(index);
        itemsById.remove(item.getItemId());
    }

    protected void markDirty(){
        // Only flags the change; the write happens on the next saveToFile, e.g. at batch exit.
        // lastSyncTime is in seconds, see now().
        dirty = true;
        lastSyncTime = now();
    }

    public void onChanged() {
        dirty = true;
        synchronized (getLock()) {
            lastSyncTime = now();
            // Inside a batch the save is left to exitBatch.
            if(!isBatching() && shouldSaveOnChange()){
                saveToFile();
            }
            sync();
        }
    }

    /**
     * Performs all the writing
     * and clean-up that is needed
     * for a manifest save event.
     */
    public void saveToFile() {
        synchronized (getLock()) {
            // Returns without writing while a save is running, while batching, or when nothing
            // changed.
            if (saving || isBatching() || !dirty) return;
            saving = true;

            // pack() also drops deleted items that were never managed.
            final byte[] data = pack();

            boolean success = false;
            int tries = 10;
            IOException lastException = null;
            // Up to ten attempts; a false return and an IOException both count as a failed try. If
            // all fail, the thrown exception carries the last IOException, or null when every
            // write returned false.
            while (tries-- > 0) {
                try {
                    success = SafeFiles.writeBytes(file, data);
                    if(success) {
                        break;
                    }
                } catch (IOException e) {
                    Logger.error(e, "Failed to write packed data to %s", file.getAbsolutePath());
                    lastException = e;
                }
            }

            if (!success) {
                saving = false;
                throw new RuntimeException("Failed to save manifest '" + name + "' after ten attempts!", lastException);
            } else {
                saving = false;
                dirty = false;
            }
        }
    }



    /**
     * Starts synchronizing the manifest with the server.
     *
     * @return The sync subject.
     */
    public Observable<ItemManifest<TItem>> sync() {
        // Ensure that the sync/dirty work is synchronized on the manifest's synchronization lock.
        // We can bail early if a sync is already in progress.

        final ManifestSyncManager<TItem> t;
        final PublishSubject<ItemManifest<TItem>> subject;

        synchronized (getLock()) {
            // A caller during an in-flight sync gets the current subject and sets the pending
            // flag. clearSyncState does not act on that flag; it is picked up at the next
            // outermost batch exit.
            if(syncInProgress){
                Logger.debug("Sync in progress, returning the subject");
                assert syncSubject != null;

                // Flag a pending sync for when the current batch ends.
                syncPending = true;
                return syncSubject;
            }

            t = getOrCreateSyncTask();
            // No task while sync is disabled for the account, so callers get an empty observable.
            if (t == null){
                return Observable.empty();
            }

            if (syncSubject == null) {
                syncSubject = PublishSubject.create();
            }

            // The subject created above is returned now and completed by the sync that runs when
            // the batch ends.
            if(isBatching()){
                // We don't currently need to sync, but we
                // are batching, so we will need to sync when
                // the batch ends.
                syncPending = true;
                return syncSubject;
            }

            syncPending = false;
            syncInProgress = true;
            subject = syncSubject;
        }

        // The request starts outside the lock; the callbacks take the lock again only in
        // clearSyncState.
        t.sync().subscribe(new rx.Subscriber<ItemManifest<TItem>>() {
            @Override public void onNext(ItemManifest<TItem> result) {
                deliverResult(result);
            }

            @Override public void onCompleted() {
                Logger.debug("Sync completed!");
                syncSubject.onCompleted();
                // The subject is dropped after completion so the next sync creates a fresh one.
                clearSyncState();
            }

            @Override public void onError(Throwable e) {
                // An unknown host is not logged, but the error still reaches subscribers.
                if(!(e instanceof UnknownHostException)){
                    Logger.debug(e, "Sync failed with error");
                }

                syncSubject.onError(e);
                clearSyncState();
            }

            public void deliverResult(ItemManifest<TItem> manifest){
                Logger.debug("Sync result delivered: %s", manifest);
                syncSubject.onNext(manifest);
            }
        });

        return subject;
    }

    private void clearSyncState() {
        synchronized (getLock()){
            syncInProgress = false;
            syncSubject = null;
        }
    }

    public void awaitSync(long timeout, TimeUnit unit) throws InterruptedException {
        try {
            // Waits for the first result only. A failure or timeout is reported as
            // InterruptedException carrying only the message, without the cause.
            sync().take(1).cache().toBlocking().toFuture().get(timeout, unit);
        } catch (ExecutionException | TimeoutException e) {
            throw new InterruptedException(e.getMessage());
        }
    }

    /**
     * Packs the manifest for saving to disk.
     */
    public byte[] pack() {
        List<Map<Long, Object>> data = new ArrayList<Map<Long, Object>>();
        synchronized (getLock()){
            List<TItem> toDelete = new LinkedList<TItem>();
            for (TItem item : items){
                // Deleted items that were never synced are removed instead of written. Deleted
                // managed items stay, so the deletion can be synced.
                if(item.isDeleted() && !item.isManaged()){
                    toDelete.add(item);
                }else {
                    Map<Long, Object> itemData = new ArrayMap<>(4);
                    item.packInto(itemData);
                    data.add(itemData);
                }
            }

            // Removal happens after the loop, still under the lock, keeping items and itemsById in
            // step.
            for(TItem item : toDelete){
                removeItem(item);
            }
        }

        // File layout: the item list, the manifest version and lastSyncTime under the PRIORITY_
        // keys. restoreFromMap reads the same three.
        Map<Long, Object> map = new ArrayMap<>(3);
        map.put(PRIORITY_CRITICAL, data);
        map.put(PRIORITY_LOW, version);
        map.put(PRIORITY_HIGH, lastSyncTime);

        try {
            return MapSerializer.serialize(map);
        } catch (IOException e) {
            throw new AssertionError("Packing POJOs should always succeed.");
        }
    }

    private void restoreFromMap(Map<Long, Object> value) {
        // Missing keys leave version and lastSyncTime at their current values; data that is not a
        // list loads no items.
        if(value.containsKey(PRIORITY_LOW)){
            version = (Long)value.get(PRIORITY_LOW);
        }
        if(value.containsKey(PRIORITY_HIGH)){
            lastSyncTime = (Long)value.get(PRIORITY_HIGH);
        }

        Object data = value.get(PRIORITY_CRITICAL);
        if(data instanceof List){
            final List<Map<Long, Object>> itemMaps = (List<Map<Long, Object>>) data;

            runSynced(new Runnable() {
                @Override public void run() {
                    for(Map<Long, Object> item : itemMaps) {
                        loadItem(item);
                    }
                }
            });
        }
    }

    private void loadFromFile(){
        Map<Long, Object> map = null;
        int tries = 5;
        // Up to five read attempts. Every failure is logged and retried, including a missing file,
        // so a missing file costs five attempts. A null result also retries.
        while(tries-- > 0) {
            FileInputStream in = null;
            try {
                in = SafeFiles.openForRead(this.file);
                map = MapSerializer.deserialize(new BufferedInputStream(in));
                if(map != null){
                    break;
                }
            } catch (InvalidFileStateException e) {
                Logger.error(e, "Illegal file-state - wtf");
            } catch (FileNotFoundException e) {
                Logger.debug("Message-pack data file not found.");
            } catch (IOException e) {
                Logger.error(e, "I/O error reading packed data");
            } catch (RuntimeException e) {
                Logger.error(e, "Invalid message-pack data!");
            } finally {
                closeQuietly(in);
            }
        };

        // If no attempt succeeds the manifest starts empty; an unreadable file is only logged
        // here.
        if (map != null){
            restoreFromMap(map);
        } else {
            final File file = this.file;
            try {
                if(SafeFiles.exists(file)) {
                    // If we have a file by this point, we failed to read it...
                    Logger.error("Failed to read %s!", file.getAbsolutePath());
                }
            } catch (IOException e) {
                Logger.error(e, "Failed to determine file.exits %s!", file.getAbsolutePath());
            }
        }
    }

    /**
     * Enters syncing-suspend mode.
     */
    private void enterBatch() {
        batchDepth++;
    }

    /**
     * Exits syncing-suspend mode and processes pending syncs.
     */
    private void exitBatch() {
        --batchDepth;
        // Only the outermost exit saves and starts a sync deferred during the batch.
        if (batchDepth == 0) {
            deferred.clear();
            this.saveToFile();

            if(syncPending){
                sync();
            }
        }
    }

    protected long now(){
        // Whole seconds since the epoch: 12,345,678 ms gives 12345.
        return (long)(System.currentTimeMillis() / 1000);
    }

    protected ManifestSyncManager<TItem> getOrCreateSyncTask(){
        final LocalAccount account = SessionManager.getInstance().getAccountStore().getOrCreateLocalAccount();
        // Returns null while sync is disabled and no task exists. Once created, the task is kept
        // even if sync is later disabled, until reset().
        if(syncTask == null && account.isSyncEnabled()) {
            synchronized (getLock()){
                syncTask = newSyncTask(account.getUserId(), SessionManager.getInstance().getSigner());
            }
        }
        return syncTask;
    }

    protected boolean reset(){
        synchronized (getLock()){
            itemsById.clear();
            items.clear();

            // Dropping the task makes the next sync build one for the current account and signer.
            if (syncTask != null){
                syncTask.invalidate();
                syncTask = null;
            }

            // markDirty forces saveToFile to write the now empty manifest. Always returns true.
            markDirty();
            saveToFile();
        }
        return true;
    }

    protected abstract ManifestSyncManager<TItem> newSyncTask(String userId, RequestSigner signer);
}
