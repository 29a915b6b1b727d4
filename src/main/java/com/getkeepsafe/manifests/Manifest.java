package com.getkeepsafe.manifests;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.jakewharton.rxrelay.PublishRelay;
import com.jakewharton.rxrelay.SerializedRelay;
import rx.Observable;
import unnamed.Supplier;

/**
 * A set of methods and structures for managing a collection of {@link ManifestRecord} with
 * local mutation and synchronization to a remote server with {@link NetworkIO}.
 *
 * The values of a Record can only be safely mutated with a modification lock which acts
 * as a sort of database transaction, using the {@link #performUpdates(int, Runnable)} method.
 */
public abstract class Manifest {
    private final Object lock = new Object();
    /**
     * Nesting depth of performUpdates calls. The change set is published only when this returns to
     * 0.
     */
    private int modificationLockHoldCount = 0;
    private ChangeSet currentChangeSet;
    /**
     * Set by any performUpdates call with requiresSync, nested ones included. It is reset by
     * sync().
     */
    private boolean syncRequired = false;

    /**
     * Reads such as size, containsRecord and getRecord do not take the lock.
     */
    private final Map<String, ManifestRecord> recordsById = new ConcurrentHashMap<>();
    protected final SerializedRelay<ManifestRecord, ManifestRecord> recordAddedRelay = PublishRelay.<ManifestRecord>create().toSerialized();
    protected final SerializedRelay<ChangeSet.RecordChanges, ChangeSet.RecordChanges> recordModifiedRelay = PublishRelay.<ChangeSet.RecordChanges>create().toSerialized();
    protected final SerializedRelay<ManifestRecord, ManifestRecord> recordDeletedRelay = PublishRelay.<ManifestRecord>create().toSerialized();

    public Object modificationLock() {
        return lock;
    }

    public boolean isUpdating() {
        return modificationLockHoldCount > 0;
    }

    public void performUpdates(final int key, final Runnable runnable) {
        performUpdates(key, runnable, true);
    }

    public void performUpdates(final int key, final Runnable runnable, boolean requiresSync) {
        performUpdates(key, new Supplier<Void>() {
            @Override
            public Void call() {
                runnable.run();
                return null;
            }
        }, requiresSync);
    }

    public <R> R performUpdates(final int key, final Supplier<R> fn) {
        return performUpdates(key, fn, true);
    }

    /**
     * Reentrant: nested calls join the outermost change set and keep its reason code. endUpdate
     * runs even if fn throws, so the count stays balanced.
     */
    public <R> R performUpdates(final int reason, final Supplier<R> fn, boolean requiresSync) {
        synchronized (lock) {
            if (requiresSync) {
                syncRequired = true;
            }

            startUpdate(reason);
            R val;
            try {
                val = fn.call();
            } finally {
                endUpdate();
            }
            return val;
        }
    }

    public void load() {
        synchronized (lock) {
            if (diskIO() == null) return;

            final Collection<ManifestRecord> records = diskIO().load();
            // Loaded records are not tracked as additions, so no added events fire for them, and
            // this update does not mark a sync as needed.
            performUpdates(ChangeSet.REASON_LOAD, new Runnable() {
                @Override
                public void run() {
                    for (ManifestRecord record : records) {
                        addRecordAndSetManifest(record);
                    }
                    performPostLoadActions();
                }
            }, false);

            // This is non-null only when load runs nested inside another update. Clearing it then
            // drops everything tracked so far in that update.
            if (currentChangeSet != null) currentChangeSet.clear();
        }
    }

    public void save() {
        synchronized (lock) {
            // Skipped mid-update. endUpdate saves once the outermost update ends with changes.
            if (isUpdating()) return;
            if (diskIO() != null) {
                diskIO().save(recordsById.values());
            }
        }
    }

    public void sync() {
        sync(new ChangeSet());
    }

    public void nonIncrementalSync() {
        sync(new ChangeSet(), false);
    }

    public void sync(ChangeSet changeSet) {
        sync(changeSet, true);
    }

    public void sync(ChangeSet changeSet, boolean incremental) {
        synchronized (lock) {
            if (!isUpdating() && networkIO() != null) {
                networkIO().sync(changeSet, incremental);
            }

            // The flag is reset whether or not networkIO().sync ran.
            syncRequired = false;
        }
    }

    protected abstract DiskIO diskIO();

    protected abstract NetworkIO networkIO();

    public int size() {
        return recordsById.size();
    }

    public boolean containsRecord(String id) {
        return recordsById.containsKey(id);
    }

    public boolean containsRecord(ManifestRecord record) {
        return containsRecord(record.id());
    }

    @SuppressWarnings("unchecked")
    public <T extends ManifestRecord> T getRecord(String id) {
        ManifestRecord r = recordsById.get(id);
        return r == null ? null : (T) r;
    }

    public Observable<ManifestRecord> records() {
        return Observable.from(recordsById.values());
    }

    public void addRecord(final ManifestRecord record) {
        // Unsyncable records are added without marking a sync as needed.
        addRecord(record, record.syncable());
    }

    public void addRecord(final ManifestRecord record, boolean requiresSync) {
        synchronized (lock) {
            if (record.id() == null) {
                throw new NullPointerException("Cannot add record with null id to manifest: " + record);
            }

            // An id already present makes this a no-op, even for a different record object.
            if (containsRecord(record)) return;
            performUpdates(ChangeSet.REASON_ADD_RECORD, new Runnable() {
                @Override
                public void run() {
                    addRecordAndSetManifest(record);
                    currentChangeSet.trackAddition(record);
                }
            }, requiresSync);
        }
    }

    public void removeAllRecords() {
        synchronized (lock) {
            // Clears without a change set, so no deletions are tracked and no events fire. The
            // network is disabled before the empty list is saved.
            recordsById.clear();

            if (networkIO() != null) {
                networkIO().setEnabled(false);
            }

            save();
        }
    }

    public void removeRecord(final ManifestRecord record) {
        removeRecord(record, true);
    }

    public void removeRecord(final ManifestRecord record, boolean requiresSync) {
        synchronized (lock) {
            if (record == null) return;
            // Only records attached to this manifest are removed. Afterwards the record points at
            // NoOpManifest, so a second removal returns early.
            if (record.manifest != this) return;

            performUpdates(ChangeSet.REASON_REMOVE_RECORD, new Runnable() {
                @Override
                public void run() {
                    recordsById.remove(record.id());
                    record.setManifest(NoOpManifest.instance());
                    trackDeletedRecord(record);
                }
            }, requiresSync);
        }
    }

    public Observable<ManifestRecord> recordAddedObservable() {
        return recordAddedRelay.asObservable().onBackpressureBuffer();
    }

    public Observable<ChangeSet.RecordChanges> recordModifiedObservable() {
        return recordModifiedRelay.asObservable().onBackpressureBuffer();
    }

    public Observable<ManifestRecord> recordDeletedObservable() {
        return recordDeletedRelay.asObservable().onBackpressureBuffer();
    }

    public <T> void trackChangedRecord(ManifestRecord record, long key, T oldValue, T newValue) {
        if (record == null) return;
        // Record mutations must run inside performUpdates; without a change set this throws.
        if (currentChangeSet == null) {
            throw new RuntimeException("Modified a record outside of a performUpdates call");
        }

        // If the key indicates identity, then update ID
        if (key == 1 && oldValue instanceof String) {
            recordsById.remove((String) oldValue);
            recordsById.put((String) newValue, record);
        }

        currentChangeSet.trackModification(record, key, oldValue, newValue);
    }

    public void trackDeletedRecord(ManifestRecord record) {
        if (record == null) return;
        if (currentChangeSet == null) {
            throw new RuntimeException("Modified a record outside of a performUpdates call");
        }

        currentChangeSet.trackDeletion(record);
    }

    protected void performPostLoadActions() {}

    private void startUpdate(int reason) {
        modificationLockHoldCount++;

        if (currentChangeSet == null) {
            currentChangeSet = new ChangeSet();
            currentChangeSet.setReasonCode(reason);
        }
    }

    private void endUpdate() {
        modificationLockHoldCount--;

        // Only the outermost endUpdate publishes. currentChangeSet is nulled first so that updates
        // triggered by save, sync or listeners start a fresh change set.
        if (modificationLockHoldCount == 0 && currentChangeSet != null) {
            final ChangeSet changeSet = currentChangeSet;
            currentChangeSet = null;

            if (!changeSet.isEmpty()) {
                save();
                if (syncRequired) {
                    // The network gets its own copy. The original is still read below to emit
                    // events.
                    sync(changeSet.copy());
                }

                // Events go out after saving, in this order: additions, modifications, deletions.
                Observable.from(changeSet.additions())
                    .subscribe(recordAddedRelay);

                Observable.from(changeSet.modifications())
                    .subscribe(recordModifiedRelay);

                Observable.from(changeSet.deletions())
                    .subscribe(recordDeletedRelay);
            }
        }
    }

    private void addRecordAndSetManifest(ManifestRecord record) {
        recordsById.put(record.id(), record);
        record.setManifest(this);
    }
}
