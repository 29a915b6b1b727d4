/*
 * Holds one record's fields (owner, name, location, created and modified times, order, blob id
 * list, id, sync flag) with a fixed type of 6, and routes every field change through the inherited
 * manifest. Each public setter delegates to a private _internal method that ignores equal values
 * and otherwise hands a Runnable to manifest.performUpdates, where trackChangedRecord sees the old
 * and new value before the field is assigned. getValues and setValues convert between the fields
 * and a map keyed by the same long codes passed to trackChangedRecord, and entries setValues
 * cannot apply are kept in the inherited extraValues map.
 */
package com.galtetor.core.manifests.storage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentRecord$$Impl extends DocumentRecord {


    private boolean syncable;
    private List<String> blobRecordIds;
    private String id;
    @Override public int type() { return type; }
    /**
     * The type code is fixed for the object's life; getValues reports it under key 4 and setValues
     * discards key 4, so the map cannot change it.
     */
    private final int type = 6;    private String owner;

    /**
     * track is true when reached from setOwner and false when reached from setValues, and it is
     * passed on as the last argument of performUpdates.
     */
    @Override public String owner() { return owner; }    private void setOwner_internal(final String owner, boolean track) {
        // Null-safe comparison: null to a string, a string to null or two unequal strings trigger
        // an update, while null to null or equal strings do nothing, so performUpdates is not
        // called for a no-op.
        if ((this.owner == null) ? (owner != null) : !this.owner.equals(owner)) {
            this.manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    // trackChangedRecord runs before the assignment so it receives the value still
                    // in the field as the old value; swapping these two lines would report the new
                    // value as both old and new.
                    manifest.trackChangedRecord(DocumentRecord$$Impl.this, 6L, DocumentRecord$$Impl.this.owner, owner);
                    DocumentRecord$$Impl.this.owner = owner;
                }
            }, track);
        }
    }

    @Override
    public void setOwner(final String owner) {
        setOwner_internal(owner, true);
    }

    @Override public List<String> blobRecordIds() { return blobRecordIds; }    private void setBlobRecordIds_internal(final List<String> blobRecordIds, boolean track) {
        // List.equals compares element by element, so passing a different list holding the same
        // ids in the same order keeps the stored list reference and records nothing.
        if ((this.blobRecordIds == null) ? (blobRecordIds != null) : !this.blobRecordIds.equals(blobRecordIds)) {
            this.manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(DocumentRecord$$Impl.this, -1L, DocumentRecord$$Impl.this.blobRecordIds, blobRecordIds);
                    DocumentRecord$$Impl.this.blobRecordIds = blobRecordIds;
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
        // Primitive fields compare with !=, so setting the same long again never reaches
        // performUpdates.
        if (this.modifiedTime != modifiedTime) {
            this.manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(DocumentRecord$$Impl.this, 22L, DocumentRecord$$Impl.this.modifiedTime, modifiedTime);
                    DocumentRecord$$Impl.this.modifiedTime = modifiedTime;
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
                    manifest.trackChangedRecord(DocumentRecord$$Impl.this, 24L, DocumentRecord$$Impl.this.order, order);
                    DocumentRecord$$Impl.this.order = order;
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
                    manifest.trackChangedRecord(DocumentRecord$$Impl.this, 20L, DocumentRecord$$Impl.this.name, name);
                    DocumentRecord$$Impl.this.name = name;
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
                    manifest.trackChangedRecord(DocumentRecord$$Impl.this, 21L, DocumentRecord$$Impl.this.createdTime, createdTime);
                    DocumentRecord$$Impl.this.createdTime = createdTime;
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
                    manifest.trackChangedRecord(DocumentRecord$$Impl.this, 32L, DocumentRecord$$Impl.this.location, location);
                    DocumentRecord$$Impl.this.location = location;
                }
            }, track);
        }
    }

    @Override
    public void setLocation(final String location) {
        setLocation_internal(location, true);
    }

    @Override public boolean syncable() { return syncable; }    private void setSyncable_internal(final boolean syncable, boolean track) {
        if (this.syncable != syncable) {
            this.manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(DocumentRecord$$Impl.this, -32L, DocumentRecord$$Impl.this.syncable, syncable);
                    DocumentRecord$$Impl.this.syncable = syncable;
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
                    manifest.trackChangedRecord(DocumentRecord$$Impl.this, 1L, DocumentRecord$$Impl.this.id, id);
                    DocumentRecord$$Impl.this.id = id;
                }
            }, false);
        }
    }

    @Override
    public void setId(final String id) {
        setId_internal(id, true);
    }

    /**
     * Builds a fresh map of the fields keyed by their change codes. With protectedFieldsOnly true,
     * blobRecordIds (-1), id (1) and syncable (-32) are left out and owner (6) appears only when
     * non-null; the other fields and type (4) are always included.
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
        // Applied last, so an extraValues entry overrides a field under the same key; for example,
        // if setValues once received {20: 5}, the failed String cast left 20 -> 5 in extraValues
        // and getValues then returns 5 under key 20 instead of the name.
        map.putAll(extraValues);
        return map;
    }

    /**
     * Applies known keys with tracking off and removes each one from the caller's map once
     * applied, so the argument is modified. A value of the wrong type raises ClassCastException,
     * which is swallowed and leaves that key in place; whatever remains at the end is merged into
     * extraValues.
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
                setBlobRecordIds_internal(((List<String>)map.get(-1L)), false);
                map.remove(-1L);
            } catch (ClassCastException e) {}
        }
        if (map.containsKey(22L)) {
            try {
                // Any Number subtype is accepted and narrowed with longValue, so an Integer 7
                // becomes 7L and a Double 3.9 becomes 3; a null value throws NullPointerException,
                // which this catch does not handle.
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
                // The Boolean is unboxed for the boolean parameter, so a null value throws
                // NullPointerException instead of being stored.
                setSyncable_internal(((Boolean)map.get(-32L)), false);
                map.remove(-32L);
            } catch (ClassCastException e) {}
        }
        // The type is final, so key 4 is dropped rather than applied or kept in extraValues.
        map.remove(4L);
        if (map.containsKey(24L)) {
            try {
                setOrder_internal(((Number)map.get(24L)).longValue(), false);
                map.remove(24L);
            } catch (ClassCastException e) {}
        }
        // putAll merges into the existing extraValues rather than replacing it, so keys from
        // earlier calls persist unless the same key arrives again.
        extraValues.putAll(map);
    }

    /**
     * extraValues is appended only when it is non-empty.
     */
    @Override
    public String toString() {
        String str = "<DocumentRecord ";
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
