package com.getkeepsafe.manifests;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Tracks additions, deletions and field modifications of records; mutated by Manifest
 * while updates are performed.
 */
public class ChangeSet {
    public static final int REASON_GENERAL = 10000;
    public static final int REASON_LOAD = 10001;
    public static final int REASON_ADD_RECORD = 10002;
    public static final int REASON_REMOVE_RECORD = 10003;
    public static final int REASON_UPDATE_RECORD = 10004;

    /**
     * Keyed by record.id() at the time of tracking. Additions and deletions go by the record's own
     * equals and hashCode.
     */
    private final Map<String, RecordChanges> modifications = new HashMap<>();
    private final Set<ManifestRecord> additions = new HashSet<>();
    private final Set<ManifestRecord> deletions = new HashSet<>();
    /**
     * Stays REASON_GENERAL unless set. clear() leaves it unchanged.
     */
    private int reasonCode = REASON_GENERAL;

    public int reasonCode() {
        return reasonCode;
    }

    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public boolean isEmpty() {
        return modifications.isEmpty()
            && additions.isEmpty()
            && deletions.isEmpty();
    }

    public boolean contains(ManifestRecord record) {
        return wasModified(record) || wasAdded(record) || wasDeleted(record);
    }

    public boolean wasModified(ManifestRecord record) {
        return modifications.containsKey(record.id());
    }

    public boolean wasDeleted(ManifestRecord record) {
        return deletions.contains(record);
    }

    public boolean wasAdded(ManifestRecord record) {
        return additions.contains(record);
    }

    public RecordChanges changesFor(ManifestRecord record) {
        return modifications.get(record.id());
    }

    /**
     * A record sits in at most one of the three collections. Deleting it drops any pending
     * addition or field changes.
     */
    public void trackDeletion(ManifestRecord record) {
        additions.remove(record);
        modifications.remove(record.id());
        deletions.add(record);
    }

    /**
     * Re-adding a record cancels a pending deletion and drops its field changes. trackModification
     * ignores later edits to it.
     */
    public void trackAddition(ManifestRecord record) {
        additions.add(record);
        modifications.remove(record.id());
        deletions.remove(record);
    }

    @SuppressWarnings("unchecked")
    public <T> void trackModification(ManifestRecord record, long field, T oldValue, T newValue) {
        // Records added or deleted in this change set are not tracked as modified
        if (wasAdded(record) || wasDeleted(record)) return;

        RecordChanges recordChanges = modifications.get(record.id());
        if (recordChanges == null) {
            recordChanges = new RecordChanges(record);
            modifications.put(record.id(), recordChanges);
        }

        recordChanges.<T>trackFieldChange(field, oldValue, newValue);
        // If tracking the field change made no actual changes, don't save the recordChanges
        if (recordChanges.changes.isEmpty()) modifications.remove(record.id());
    }

    public Set<ManifestRecord> additions() {
        return Collections.unmodifiableSet(additions);
    }

    public Set<ManifestRecord> deletions() {
        return Collections.unmodifiableSet(deletions);
    }

    /**
     * This is a live view of the map values, so later tracking shows through it.
     */
    public Collection<RecordChanges> modifications() {
        return modifications.values();
    }

    /**
     * Records and Change objects are shared with the copy rather than duplicated. Change fields
     * are final.
     */
    public ChangeSet copy() {
        ChangeSet changeSet = new ChangeSet();
        changeSet.additions.addAll(additions);
        changeSet.deletions.addAll(deletions);
        changeSet.setReasonCode(reasonCode);

        for (Map.Entry<String, RecordChanges> entry : modifications.entrySet()) {
            changeSet.modifications.put(entry.getKey(), entry.getValue().copy());
        }

        return changeSet;
    }

    public void clear() {
        additions.clear();
        deletions.clear();
        modifications.clear();
    }

    /**
     * A field is removed only if its newValue still equals the other set's. A field changed again
     * since then keeps its newer value.
     */
    public void removeAll(ChangeSet changeSet) {
        if (changeSet == null) return;
        additions.removeAll(changeSet.additions);
        deletions.removeAll(changeSet.deletions);

        for (Map.Entry<String, RecordChanges> entry : changeSet.modifications.entrySet()) {
            RecordChanges mine = modifications.get(entry.getKey());
            if (mine != null) {
                mine.removeAll(entry.getValue());
                if (mine.changes.isEmpty()) {
                    modifications.remove(entry.getKey());
                }
            }
        }
    }

    /**
     * Order matters. A record in both lists ends up deleted. Modifications of added or deleted
     * records are skipped. Replayed changes merge with this set's old values, so a->b here plus
     * b->a there cancels out.
     */
    public void addAll(ChangeSet otherChangeSet) {
        if (otherChangeSet == null) return;

        for (ManifestRecord addedRecord : otherChangeSet.additions) {
            trackAddition(addedRecord);
        }

        for (ManifestRecord deletedRecord : otherChangeSet.deletions) {
            trackDeletion(deletedRecord);
        }

        for (RecordChanges recordChanges : otherChangeSet.modifications.values()) {
            for (Map.Entry<Long, Change<Object>> entry : recordChanges.changes.entrySet()) {
                trackModification(
                    recordChanges.record,
                    entry.getKey(),
                    entry.getValue().oldValue,
                    entry.getValue().newValue);
            }
        }
    }

    /**
     * Filtering uses each record's current syncable() value, not its value when it was tracked.
     */
    public void removeAllUnsyncableChanges() {
        Iterator<ManifestRecord> it = additions.iterator();
        while (it.hasNext()) {
            ManifestRecord r = it.next();
            if (!r.syncable()) it.remove();
        }

        it = deletions.iterator();
        while (it.hasNext()) {
            ManifestRecord r = it.next();
            if (!r.syncable()) it.remove();
        }

        Iterator<Map.Entry<String, RecordChanges>> iter = modifications.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, RecordChanges> entry = iter.next();
            if (!entry.getValue().record.syncable()) {
                iter.remove();
            }
        }
    }

    @Override
    public String toString() {
        return String.format("<ChangeSet reason=%s, additions=%s, deletions=%s, changes=%s>",
            reasonCode,
            additions,
            deletions,
            modifications);
    }

    public static class RecordChanges {
        public final Map<Long, Change<Object>> changes = new HashMap<>();
        public final ManifestRecord record;

        RecordChanges(ManifestRecord record) {
            this.record = record;
        }

        @SuppressWarnings("unchecked")
        public void trackFieldChange(long key, Object oldValue, Object newValue) {
            Change change = changes.get(key);
            // The first recorded oldValue wins. 1->2 then 2->3 is stored as 1->3, while 1->2 then
            // 2->1 removes the entry.
            Object trueOldValue = change == null ? oldValue : change.oldValue;
            // The reference check covers both values being null; otherwise equals decides.
            if (trueOldValue == newValue || (trueOldValue != null && trueOldValue.equals(newValue))) {
                changes.remove(key);
            } else {
                changes.put(key, new Change<Object>(trueOldValue, newValue));
            }
        }

        public RecordChanges copy() {
            RecordChanges changes = new RecordChanges(record);
            changes.changes.putAll(this.changes);
            return changes;
        }

        public void removeAll(RecordChanges other) {
            if (other == null) return;

            for (Map.Entry<Long, Change<Object>> entry : other.changes.entrySet()) {
                Change val = changes.get(entry.getKey());
                // An entry whose newValue is null here is never removed.
                if (val != null && val.newValue != null && val.newValue.equals(entry.getValue().newValue)) {
                    changes.remove(entry.getKey());
                }
            }
        }

        @Override
        public String toString() {
            return String.format("<RecordChange record=%s, changes=%s>", record.id(), changes);
        }
    }

    public static class Change<T> {
        public final T oldValue;
        public final T newValue;

        public Change(T oldValue, T newValue) {
            this.oldValue = oldValue;
            this.newValue = newValue;
        }

        @Override
        public String toString() {
            return String.format("<Change %s -> %s>", oldValue, newValue);
        }
    }
}
