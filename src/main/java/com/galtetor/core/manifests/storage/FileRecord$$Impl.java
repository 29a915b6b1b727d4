/*
 * Stores a record of type 0 with the same fields as the document record and sends each field
 * change through the inherited manifest. Setters compare the new value with the current one and,
 * only when they differ, wrap trackChangedRecord plus the assignment in a Runnable for
 * manifest.performUpdates. The map built by getValues and read by setValues uses the long keys
 * handed to trackChangedRecord, while unrecognised or badly typed entries gather in the inherited
 * extraValues map and are returned by later getValues calls.
 */
package com.galtetor.core.manifests.storage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.FileRecord;

public class FileRecord$$Impl extends FileRecord {


    private boolean syncable;
    private List<String> blobRecordIds;
    private String id;
    @Override public int type() { return type; }
    /**
     * Type 0 is final; it shows up as key 4 in getValues and is stripped from incoming maps, and
     * there is no setter for it.
     */
    private final int type = 0;    private String owner;

    /**
     * Called with track true from setOwner and with track false from setValues, so values loaded
     * from a map go through performUpdates with the flag cleared.
     */
    @Override public String owner() { return owner; }    private void setOwner_internal(final String owner, boolean track) {
        if ((this.owner == null) ? (owner != null) : !this.owner.equals(owner)) {
            this.manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    // The old value is read from the field inside the Runnable, when
                    // performUpdates runs it, and the field is written only after
                    // trackChangedRecord has seen both values.
                    manifest.trackChangedRecord(FileRecord$$Impl.this, 6L, FileRecord$$Impl.this.owner, owner);
                    FileRecord$$Impl.this.owner = owner;
                }
            }, track);
        }
    }

    @Override
    public void setOwner(final String owner) {
        setOwner_internal(owner, true);
    }

    @Override public List<String> blobRecordIds() { return blobRecordIds; }    private void setBlobRecordIds_internal(final List<String> blobRecordIds, boolean track) {
        // Equality is by list content, and a null list differs from an empty one: null to []
        // triggers an update, but [] to another empty list does not.
        if ((this.blobRecordIds == null) ? (blobRecordIds != null) : !this.blobRecordIds.equals(blobRecordIds)) {
            this.manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(FileRecord$$Impl.this, -1L, FileRecord$$Impl.this.blobRecordIds, blobRecordIds);
                    FileRecord$$Impl.this.blobRecordIds = blobRecordIds;
                }
            }, false);
        }
    }

    @Override
    public void setBlobRecordIds(final List<String> blobRecordIds) {
        setBlobRecordIds_internal(blobRecordIds, true);
    }

    private long modifiedTime;
    @Override public long modifiedTime() { return modifiedTime; }    private void setModifiedTime_internal(final long modifiedTime, boolean track) {
        if (this.modifiedTime != modifiedTime) {
            this.manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(FileRecord$$Impl.this, 22L, FileRecord$$Impl.this.modifiedTime, modifiedTime);
                    FileRecord$$Impl.this.modifiedTime = modifiedTime;
                }
            }, track);
        }
    }

    @Override
    public void setModifiedTime(final long modifiedTime) {
        setModifiedTime_internal(modifiedTime, true);
    }

    private long order;
    @Override public long order() { return order; }    private void setOrder_internal(final long order, boolean track) {
        if (this.order != order) {
            this.manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(FileRecord$$Impl.this, 24L, FileRecord$$Impl.this.order, order);
                    FileRecord$$Impl.this.order = order;
                }
            }, track);
        }
    }

    @Override
    public void setOrder(final long order) {
        setOrder_internal(order, true);
    }

    private String name;
    @Override public String name() { return name; }    private void setName_internal(final String name, boolean track) {
        if ((this.name == null) ? (name != null) : !this.name.equals(name)) {
            this.manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(FileRecord$$Impl.this, 20L, FileRecord$$Impl.this.name, name);
                    FileRecord$$Impl.this.name = name;
                }
            }, track);
        }
    }

    @Override
    public void setName(final String name) {
        setName_internal(name, true);
    }

    private long createdTime;
    @Override public long createdTime() { return createdTime; }    private void setCreatedTime_internal(final long createdTime, boolean track) {
        if (this.createdTime != createdTime) {
            this.manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(FileRecord$$Impl.this, 21L, FileRecord$$Impl.this.createdTime, createdTime);
                    FileRecord$$Impl.this.createdTime = createdTime;
                }
            }, track);
        }
    }

    @Override
    public void setCreatedTime(final long createdTime) {
        setCreatedTime_internal(createdTime, true);
    }

    private String location;
    @Override public String location() { return location; }    private void setLocation_internal(final String location, boolean track) {
        if ((this.location == null) ? (location != null) : !this.location.equals(location)) {
            this.manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(FileRecord$$Impl.this, 32L, FileRecord$$Impl.this.location, location);
                    FileRecord$$Impl.this.location = location;
                }
            }, track);
        }
    }

    @Override
    public void setLocation(final String location) {
        setLocation_internal(location, true);
    }

    @Override public boolean syncable() { return syncable; }    private void setSyncable_internal(final boolean syncable, boolean track) {
        // Booleans compare with !=, so repeating the current value never calls performUpdates.
        if (this.syncable != syncable) {
            this.manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(FileRecord$$Impl.this, -32L, FileRecord$$Impl.this.syncable, syncable);
                    FileRecord$$Impl.this.syncable = syncable;
                }
            }, track);
        }
    }

    @Override
    public void setSyncable(final boolean syncable) {
        setSyncable_internal(syncable, true);
    }

    @Override public String id() { return id; }    private void setId_internal(final String id, boolean track) {
        if ((this.id == null) ? (id != null) : !this.id.equals(id)) {
            this.manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(FileRecord$$Impl.this, 1L, FileRecord$$Impl.this.id, id);
                    FileRecord$$Impl.this.id = id;
                }
            }, false);
        }
    }

    @Override
    public void setId(final String id) {
        setId_internal(id, true);
    }

    /**
     * Returns a new HashMap on each call, so adding or removing its entries does not alter the
     * record's fields. When protectedFieldsOnly is true the id, sync flag and blob list are
     * omitted, and owner is omitted if null; when false every field is present, nulls included.
     */
    @Override
    public Map<Long, Object> getValues(boolean protectedFieldsOnly) {
        HashMap<Long, Object> map = new HashMap<Long, Object>();
        if (!protectedFieldsOnly) {
            map.putAll(extraValues);
            map.put(-1L, this.blobRecordIds);
            map.put(1L, this.id);
            map.put(-32L, this.syncable);
        }
        if (!protectedFieldsOnly || this.owner != null) {
            map.put(6L, this.owner);
        }
        map.put(22L, this.modifiedTime);
        map.put(24L, this.order);
        map.put(20L, this.name);
        map.put(21L, this.createdTime);
        map.put(32L, this.location);
        map.put(4L, this.type);
        // extraValues is copied in after the fields, so a leftover key matching a field code wins
        // over the field in the result.
        map.putAll(extraValues);
        return map;
    }

    /**
     * Each recognised key is cast, applied through its _internal setter with tracking off, then
     * removed; removal follows the setter, so a failed cast keeps the key. Afterwards the map
     * holds only unrecognised or rejected entries, which are merged into extraValues.
     */
    @Override
    public void setValues(Map<Long, Object> map) {
        if (map.containsKey(6L)) {
            try {
                setOwner_internal(((String)map.get(6L)), false);
                map.remove(6L);
            } catch (ClassCastException e) {}
        }
        if (map.containsKey(-1L)) {
            try {
                // The cast is checked only against List at runtime, so a list holding non-strings
                // is stored without error; a non-list value throws ClassCastException and stays
                // for extraValues.
                setBlobRecordIds_internal(((List<String>)map.get(-1L)), false);
                map.remove(-1L);
            } catch (ClassCastException e) {}
        }
        if (map.containsKey(22L)) {
            try {
                // longValue drops any fraction, so 2.5 stores 2; a null value throws
                // NullPointerException past this catch, which only handles ClassCastException.
                setModifiedTime_internal(((Number)map.get(22L)).longValue(), false);
                map.remove(22L);
            } catch (ClassCastException e) {}
        }
        if (map.containsKey(20L)) {
            try {
                setName_internal(((String)map.get(20L)), false);
                map.remove(20L);
            } catch (ClassCastException e) {}
        }
        if (map.containsKey(21L)) {
            try {
                setCreatedTime_internal(((Number)map.get(21L)).longValue(), false);
                map.remove(21L);
            } catch (ClassCastException e) {}
        }
        if (map.containsKey(32L)) {
            try {
                setLocation_internal(((String)map.get(32L)), false);
                map.remove(32L);
            } catch (ClassCastException e) {}
        }
        if (map.containsKey(1L)) {
            try {
                setId_internal(((String)map.get(1L)), false);
                map.remove(1L);
            } catch (ClassCastException e) {}
        }
        if (map.containsKey(-32L)) {
            try {
                setSyncable_internal(((Boolean)map.get(-32L)), false);
                map.remove(-32L);
            } catch (ClassCastException e) {}
        }
        // Key 4 is removed unconditionally, so a type sent in the map never reaches extraValues
        // and cannot override the fixed 0.
        map.remove(4L);
        if (map.containsKey(24L)) {
            try {
                setOrder_internal(((Number)map.get(24L)).longValue(), false);
                map.remove(24L);
            } catch (ClassCastException e) {}
        }
        // Existing extraValues entries survive; a key present in both is replaced by the incoming
        // value.
        extraValues.putAll(map);
    }

    /**
     * Concatenates every field, then extraValues only when non-empty; null fields print as the
     * text null, for example owner=null.
     */
    @Override
    public String toString() {
        String str = "<FileRecord ";
        str += "syncable=" + syncable + "";
        str += ", blobRecordIds=" + blobRecordIds + "";
        str += ", id=" + id + "";
        str += ", type=" + type + "";
        str += ", owner=" + owner + "";
        str += ", name=" + name + "";
        str += ", createdTime=" + createdTime + "";
        str += ", modifiedTime=" + modifiedTime + "";
        str += ", order=" + order + "";
        str += ", location=" + location + "";
        if (!extraValues.isEmpty()) {
            str += ", extraValues=" + extraValues + "";
        }
        return str + ">";
    }

}
