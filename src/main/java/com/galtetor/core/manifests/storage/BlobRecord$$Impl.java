/*
 * Holds one blob record's typed column values on top of MediaRecord and sends every change through
 * the inherited manifest. Each public setter calls a private _internal variant. That variant does
 * nothing when the value is unchanged; otherwise it gives manifest.performUpdates a Runnable that
 * reports the old and new value under the column's numeric key and then assigns the field.
 * getValues turns the fields into a key-to-value map, and setValues applies such a map with
 * broadcasting off, so both use one key scheme (22 for modifiedTime, 40 for verificationState, and
 * so on). Keys this class does not consume are kept in the inherited extraValues map.
 */
package com.galtetor.core.manifests.storage;

import java.util.HashMap;
import java.util.Map;

import unnamed.MediaRecord;
import unnamed.VerificationState2;

public class BlobRecord$$Impl extends MediaRecord {

    /**
     * Shared by every instance; turns verificationState into the Integer stored under key 40 in
     * getValues and back again in setValues.
     */
    private static final VerificationStateConverter verificationStateConverter = new VerificationStateConverter();
    
    /** Backing column of #spaceSaverDownloadTime */
    private long spaceSaverDownloadTime;
    
    /** Backing column of #id */
    private String id;
    
    /**
     * Tracked under key 33; setValues narrows any incoming Number to int with intValue.
     */
    private int exifOrientation;
    
    /** Backing column of #createdTime */
    private long createdTime;
    
    /** Backing column of #owner */
    private String owner;
    
    /** Backing column of #mimetype */
    private String mimetype;
    
    /** Backing column of #verificationState */
    private VerificationState2 verificationState;
    
    /** Backing column of #backgroundColor */
    private String backgroundColor;
    
    /** Backing column of #modifiedTime */
    private long modifiedTime;
    
    /**
     * Tracked under key 34; a Long such as 4294967297 arriving through setValues is narrowed by
     * intValue to 1.
     */
    private int widthInPixels;
    
    /** Backing column of #size */
    private long size;
    
    /** Backing column of #order */
    private long order;
    
    /**
     * Tracked under key 35, with the same int narrowing as the width when it comes through
     * setValues.
     */
    private int heightInPixels;
    
    /** Backing column of #hash */
    private String hash;
    
    /** Backing column of #syncable */
    private boolean syncable;
    
    /**
     * Reported under key 4 by getValues; setValues drops key 4, so no incoming map can change it.
     */
    private final int type;
    
    public BlobRecord$$Impl() {
        super();
        // Every instance reports type 3, and there is no setter for it.
        type = 3;
    }
    
    @Override 
    public String owner() {
        return owner;
    }
    
    /**
     * The null-aware test treats two nulls as equal, so setting null on a null owner reaches
     * neither performUpdates nor trackChangedRecord. The old value given to trackChangedRecord is
     * read inside the Runnable, just before the assignment, so it is whatever owner holds when the
     * manifest runs the Runnable.
     */
    private void setOwner_internal(final String newOwner, boolean broadcast) {
        if (owner == null ? newOwner != null : !owner.equals(newOwner)) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    // Reporting before assigning is what lets key 6 carry the previous owner; with
                    // the two lines swapped the new value would be reported as both old and new.
                    manifest.trackChangedRecord(BlobRecord$$Impl.this, 6L, owner, newOwner);
                    owner = newOwner;
                }
            }, broadcast);
        }
    }
    
    @Override 
    public void setOwner(String newOwner) {
        // Public calls pass broadcast true, while setValues passes false for values that arrive as
        // a map.
        setOwner_internal(newOwner, true);
    }
    
    @Override 
    public long modifiedTime() {
        return modifiedTime;
    }
    
    /**
     * Primitive columns compare with != instead of equals; otherwise the pattern is the one in
     * setOwner_internal, here under key 22.
     */
    private void setModifiedTime_internal(final long newModifiedTime, boolean broadcast) {
        if (modifiedTime != newModifiedTime) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(BlobRecord$$Impl.this, 22L, modifiedTime, newModifiedTime);
                    modifiedTime = newModifiedTime;
                }
            }, broadcast);
        }
    }
    
    @Override 
    public void setModifiedTime(long newModifiedTime) {
        setModifiedTime_internal(newModifiedTime, true);
    }
    
    @Override 
    public String backgroundColor() {
        return backgroundColor;
    }
    
    private void setBackgroundColor_internal(final String newBackgroundColor, boolean broadcast) {
        // Same null-aware comparison as owner, so null to null is a no-op; the change is tracked
        // under key 39.
        if (backgroundColor == null ? newBackgroundColor != null : !backgroundColor.equals(newBackgroundColor)) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(BlobRecord$$Impl.this, 39L, backgroundColor, newBackgroundColor);
                    backgroundColor = newBackgroundColor;
                }
            }, broadcast);
        }
    }
    
    @Override 
    public void setBackgroundColor(String newBackgroundColor) {
        setBackgroundColor_internal(newBackgroundColor, true);
    }
    
    @Override 
    public int exifOrientation() {
        return exifOrientation;
    }
    
    private void setExifOrientation_internal(final int newExifOrientation, boolean broadcast) {
        // An int comparison, so setting the current orientation again triggers no update.
        if (exifOrientation != newExifOrientation) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(BlobRecord$$Impl.this, 33L, exifOrientation, newExifOrientation);
                    exifOrientation = newExifOrientation;
                }
            }, broadcast);
        }
    }
    
    @Override 
    public void setExifOrientation(int newExifOrientation) {
        setExifOrientation_internal(newExifOrientation, true);
    }
    
    @Override 
    public int type() {
        return type;
    }
    
    @Override 
    public int widthInPixels() {
        return widthInPixels;
    }
    
    private void setWidthInPixels_internal(final int newWidthInPixels, boolean broadcast) {
        if (widthInPixels != newWidthInPixels) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(BlobRecord$$Impl.this, 34L, widthInPixels, newWidthInPixels);
                    widthInPixels = newWidthInPixels;
                }
            }, broadcast);
        }
    }
    
    @Override 
    public void setWidthInPixels(int newWidthInPixels) {
        setWidthInPixels_internal(newWidthInPixels, true);
    }
    
    @Override 
    public int heightInPixels() {
        return heightInPixels;
    }
    
    private void setHeightInPixels_internal(final int newHeightInPixels, boolean broadcast) {
        if (heightInPixels != newHeightInPixels) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(BlobRecord$$Impl.this, 35L, heightInPixels, newHeightInPixels);
                    heightInPixels = newHeightInPixels;
                }
            }, broadcast);
        }
    }
    
    @Override 
    public void setHeightInPixels(int newHeightInPixels) {
        setHeightInPixels_internal(newHeightInPixels, true);
    }
    
    @Override 
    public long size() {
        return size;
    }
    
    private void setSize_internal(final long newSize, boolean broadcast) {
        // A long comparison under key 31; an unchanged size causes no performUpdates call at all.
        if (size != newSize) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(BlobRecord$$Impl.this, 31L, size, newSize);
                    size = newSize;
                }
            }, broadcast);
        }
    }
    
    @Override 
    public void setSize(long newSize) {
        setSize_internal(newSize, true);
    }
    
    @Override 
    public long spaceSaverDownloadTime() {
        return spaceSaverDownloadTime;
    }
    
    // Local-only field: changes are never broadcast
    private void setSpaceSaverDownloadTime_internal(final long newSpaceSaverDownloadTime, boolean broadcast) {
        // The broadcast argument is not read; the call below always passes false, so the true from
        // setSpaceSaverDownloadTime changes nothing. The change is still tracked, under key -2.
        if (spaceSaverDownloadTime != newSpaceSaverDownloadTime) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(BlobRecord$$Impl.this, -2L, spaceSaverDownloadTime, newSpaceSaverDownloadTime);
                    spaceSaverDownloadTime = newSpaceSaverDownloadTime;
                }
            }, false);
        }
    }
    
    @Override 
    public void setSpaceSaverDownloadTime(long newSpaceSaverDownloadTime) {
        setSpaceSaverDownloadTime_internal(newSpaceSaverDownloadTime, true);
    }
    
    @Override 
    public long createdTime() {
        return createdTime;
    }
    
    private void setCreatedTime_internal(final long newCreatedTime, boolean broadcast) {
        if (createdTime != newCreatedTime) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(BlobRecord$$Impl.this, 21L, createdTime, newCreatedTime);
                    createdTime = newCreatedTime;
                }
            }, broadcast);
        }
    }
    
    @Override 
    public void setCreatedTime(long newCreatedTime) {
        setCreatedTime_internal(newCreatedTime, true);
    }
    
    @Override 
    public String mimetype() {
        return mimetype;
    }
    
    private void setMimetype_internal(final String newMimetype, boolean broadcast) {
        if (mimetype == null ? newMimetype != null : !mimetype.equals(newMimetype)) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(BlobRecord$$Impl.this, 10L, mimetype, newMimetype);
                    mimetype = newMimetype;
                }
            }, broadcast);
        }
    }
    
    @Override 
    public void setMimetype(String newMimetype) {
        setMimetype_internal(newMimetype, true);
    }
    
    @Override 
    public String id() {
        return id;
    }
    
    // Local-only field: changes are never broadcast
    private void setId_internal(final String newId, boolean broadcast) {
        // As with spaceSaverDownloadTime, broadcast is not read and false is always passed; the
        // change is tracked under key 1 with a null-aware comparison.
        if (id == null ? newId != null : !id.equals(newId)) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(BlobRecord$$Impl.this, 1L, id, newId);
                    id = newId;
                }
            }, false);
        }
    }
    
    @Override 
    public void setId(String newId) {
        setId_internal(newId, true);
    }
    
    @Override 
    public boolean syncable() {
        return syncable;
    }
    
    private void setSyncable_internal(final boolean newSyncable, boolean broadcast) {
        // Tracked under key -32; the getValues map includes this key only when updatableOnly is
        // false.
        if (syncable != newSyncable) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(BlobRecord$$Impl.this, -32L, syncable, newSyncable);
                    syncable = newSyncable;
                }
            }, broadcast);
        }
    }
    
    @Override 
    public void setSyncable(boolean newSyncable) {
        setSyncable_internal(newSyncable, true);
    }
    
    @Override 
    public VerificationState2 verificationState() {
        return verificationState;
    }
    
    private void setVerificationState_internal(final VerificationState2 newVerificationState, boolean broadcast) {
        // Compared with equals on the VerificationState2 object, and that object itself, not its
        // integer form, goes to trackChangedRecord under key 40.
        if (verificationState == null ? newVerificationState != null : !verificationState.equals(newVerificationState)) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(BlobRecord$$Impl.this, 40L, verificationState, newVerificationState);
                    verificationState = newVerificationState;
                }
            }, broadcast);
        }
    }
    
    @Override 
    public void setVerificationState(VerificationState2 newVerificationState) {
        setVerificationState_internal(newVerificationState, true);
    }
    
    @Override 
    public String hash() {
        return hash;
    }
    
    private void setHash_internal(final String newHash, boolean broadcast) {
        if (hash == null ? newHash != null : !hash.equals(newHash)) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(BlobRecord$$Impl.this, 30L, hash, newHash);
                    hash = newHash;
                }
            }, broadcast);
        }
    }
    
    @Override 
    public void setHash(String newHash) {
        setHash_internal(newHash, true);
    }
    
    @Override 
    public long order() {
        return order;
    }
    
    private void setOrder_internal(final long newOrder, boolean broadcast) {
        if (order != newOrder) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(BlobRecord$$Impl.this, 24L, order, newOrder);
                    order = newOrder;
                }
            }, broadcast);
        }
    }
    
    @Override 
    public void setOrder(long newOrder) {
        setOrder_internal(newOrder, true);
    }
    
    @Override
    public Map<Long,Object> getValues(boolean updatableOnly) {
        Map<Long,Object> map = new HashMap<Long,Object>();
        if (!updatableOnly) {
            // Entries put here are overwritten by the typed puts that follow for any key they
            // share.
            map.putAll(extraValues);
            map.put(1L, id);
            map.put(-2L, spaceSaverDownloadTime);
            map.put(-32L, syncable);
        }
        // A null owner is dropped only in the updatable form, so the caller sees no key 6 rather
        // than a null value.
        if (!updatableOnly ||
            owner != null) {
            map.put(6L, owner);
        }
        map.put(22L, modifiedTime);
        map.put(39L, backgroundColor);
        map.put(33L, exifOrientation);
        map.put(4L, type);
        map.put(34L, widthInPixels);
        map.put(35L, heightInPixels);
        map.put(31L, size);
        map.put(21L, createdTime);
        map.put(10L, mimetype);
        // Stored as the converter's integer form rather than the VerificationState2 object, which
        // is the form setValues reads back.
        map.put(40L, verificationStateConverter.toInteger(verificationState));
        map.put(30L, hash);
        map.put(24L, order);
        // Applied last, so any key in extraValues wins over the typed field. If a String was sent
        // under key 22, setValues leaves it in extraValues, and this put then replaces
        // modifiedTime with that String.
        map.putAll(extraValues);
        return map;
    }
    
    @Override
    public void setValues(Map<Long,Object> values) {
        if (values.containsKey(6L)) {
            try {
                // A null under key 6 casts without error and clears owner.
                setOwner_internal((String)values.get(6L), false);
                values.remove(6L);
            }
            catch (ClassCastException e) { }
        }
        if (values.containsKey(22L)) {
            try {
                // Any Number is accepted; a Double such as 1900.7 becomes 1900 through longValue,
                // dropping the fraction.
                setModifiedTime_internal(((Number)values.get(22L)).longValue(), false);
                values.remove(22L);
            }
            catch (ClassCastException e) { }
        }
        if (values.containsKey(39L)) {
            try {
                setBackgroundColor_internal((String)values.get(39L), false);
                values.remove(39L);
            }
            catch (ClassCastException e) { }
        }
        if (values.containsKey(33L)) {
            try {
                setExifOrientation_internal(((Number)values.get(33L)).intValue(), false);
                values.remove(33L);
            }
            catch (ClassCastException e) { }
        }
        // The type field is final and fixed at 3, so key 4 is thrown away rather than applied or
        // kept in extraValues.
        values.remove(4L);
        if (values.containsKey(34L)) {
            try {
                setWidthInPixels_internal(((Number)values.get(34L)).intValue(), false);
                values.remove(34L);
            }
            catch (ClassCastException e) { }
        }
        if (values.containsKey(35L)) {
            try {
                setHeightInPixels_internal(((Number)values.get(35L)).intValue(), false);
                values.remove(35L);
            }
            catch (ClassCastException e) { }
        }
        if (values.containsKey(31L)) {
            try {
                setSize_internal(((Number)values.get(31L)).longValue(), false);
                values.remove(31L);
            }
            catch (ClassCastException e) { }
        }
        if (values.containsKey(-2L)) {
            try {
                setSpaceSaverDownloadTime_internal(((Number)values.get(-2L)).longValue(), false);
                values.remove(-2L);
            }
            catch (ClassCastException e) { }
        }
        if (values.containsKey(21L)) {
            try {
                setCreatedTime_internal(((Number)values.get(21L)).longValue(), false);
                values.remove(21L);
            }
            catch (ClassCastException e) { }
        }
        if (values.containsKey(10L)) {
            try {
                setMimetype_internal((String)values.get(10L), false);
                values.remove(10L);
            }
            catch (ClassCastException e) { }
        }
        if (values.containsKey(1L)) {
            try {
                setId_internal((String)values.get(1L), false);
                values.remove(1L);
            }
            catch (ClassCastException e) { }
        }
        if (values.containsKey(-32L)) {
            try {
                // Needs a real Boolean; the String "true" throws ClassCastException, and key -32
                // stays in the map.
                setSyncable_internal((Boolean)values.get(-32L), false);
                values.remove(-32L);
            }
            catch (ClassCastException e) { }
        }
        if (values.containsKey(40L)) {
            try {
                // Unlike the other numeric keys, a null here is checked first and passed to the
                // converter as null instead of being unboxed.
                setVerificationState_internal(verificationStateConverter.fromInteger(values.get(40L) == null ? null : ((Number)values.get(40L)).intValue()), false);
                values.remove(40L);
            }
            catch (ClassCastException e) { }
        }
        if (values.containsKey(30L)) {
            try {
                setHash_internal((String)values.get(30L), false);
                values.remove(30L);
            }
            catch (ClassCastException e) { }
        }
        if (values.containsKey(24L)) {
            try {
                setOrder_internal(((Number)values.get(24L)).longValue(), false);
                values.remove(24L);
            }
            catch (ClassCastException e) { }
        }
        // Unknown keys and keys whose cast failed are merged into extraValues, overwriting any
        // earlier entry with the same key.
        extraValues.putAll(values);
    }
    
    @Override
    public String toString() {
        // Lists the typed fields in a fixed order; extraValues is appended only when it holds at
        // least one entry.
        String str = "<BlobRecord";
        str += " syncable=" + String.valueOf(syncable);
        str += ", spaceSaverDownloadTime=" + String.valueOf(spaceSaverDownloadTime);
        str += ", id=" + String.valueOf(id);
        str += ", type=" + String.valueOf(type);
        str += ", owner=" + String.valueOf(owner);
        str += ", mimetype=" + String.valueOf(mimetype);
        str += ", createdTime=" + String.valueOf(createdTime);
        str += ", modifiedTime=" + String.valueOf(modifiedTime);
        str += ", order=" + String.valueOf(order);
        str += ", hash=" + String.valueOf(hash);
        str += ", size=" + String.valueOf(size);
        str += ", exifOrientation=" + String.valueOf(exifOrientation);
        str += ", widthInPixels=" + String.valueOf(widthInPixels);
        str += ", heightInPixels=" + String.valueOf(heightInPixels);
        str += ", backgroundColor=" + String.valueOf(backgroundColor);
        str += ", verificationState=" + String.valueOf(verificationState);
        if (!extraValues.isEmpty()) {
            str += ", extraValues=" + String.valueOf(extraValues);
        }
        str += ">";
        return str;
    }
    
}
