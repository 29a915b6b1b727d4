package com.galtetor.core.manifests.storage;

import java.util.HashMap;
import java.util.Map;

import unnamed.DisplayTypeConverter;
import unnamed.CoverIcon;
import unnamed.FolderRecord;
import unnamed.SystemFolder;
import unnamed.ViewType;

/**
 * Manifest record for a folder. Each field has a numeric key that trackChangedRecord, getValues
 * and setValues must all use for that field.
 */
public class FolderRecord$$Impl extends FolderRecord {


    
    private final int type;
    {
        // The type is always 1 and has no setter. getValues writes it under key 4, and setValues
        // drops any stored key 4 instead of applying it.
        this.type = 1;
    }
    
    private String id;
    private boolean syncable;
    private String owner;
    private String name;
    private long createdTime;
    private long modifiedTime;
    private String cover;
    private String password;
    private long order;
    private boolean syncContents;
    private boolean spaceSaveContents;
    private SystemFolder specialType;
    private CoverIcon coverIcon;
    private ViewType displayType;
    

    /**
     * The converters are static and shared by every record.
     */
    private static final SpecialTypeConverter specialTypeConverter = new SpecialTypeConverter();
    private static final CoverIconConverter coverIconConverter = new CoverIconConverter();
    private static final DisplayTypeConverter displayTypeConverter = new DisplayTypeConverter();

    @Override
    public boolean syncContents() {
        return syncContents;
    }

    private void setSyncContents_internal(final boolean value, boolean notifyChanges) {
        // An equal value skips performUpdates altogether, so no change is tracked and nothing is
        // notified.
        if (syncContents != value) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    // Tracking runs before the assignment, so the manifest receives both the old
                    // and the new value. Key 32 must match the key used for this field in
                    // getValues and setValues.
                    manifest.trackChangedRecord(FolderRecord$$Impl.this, 32L, syncContents,value);
                    syncContents = value;
                }
            }, notifyChanges);
        }
    }

    @Override
    public void setSyncContents(boolean value) {
        setSyncContents_internal(value, true);
    }

    @Override
    public boolean spaceSaveContents() {
        return spaceSaveContents;
    }

    private void setSpaceSaveContents_internal(final boolean value, boolean notifyChanges) {
        if (spaceSaveContents != value) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(FolderRecord$$Impl.this, 34L, spaceSaveContents,value);
                    spaceSaveContents = value;
                }
            }, notifyChanges);
        }
    }

    @Override
    public void setSpaceSaveContents(boolean value) {
        setSpaceSaveContents_internal(value, true);
    }

    @Override
    public String owner() {
        return owner;
    }

    private void setOwner_internal(final String value, boolean notifyChanges) {
        // The comparison handles null: null to null counts as no change, and equals is never
        // called on a null owner.
        if (!(owner == null ? value == null : owner.equals(value))) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(FolderRecord$$Impl.this, 6L, owner,value);
                    owner = value;
                }
            }, notifyChanges);
        }
    }

    @Override
    public void setOwner(String value) {
        setOwner_internal(value, true);
    }

    @Override
    public long modifiedTime() {
        return modifiedTime;
    }

    private void setModifiedTime_internal(final long value, boolean notifyChanges) {
        if (modifiedTime != value) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(FolderRecord$$Impl.this, 22L, modifiedTime,value);
                    modifiedTime = value;
                }
            }, notifyChanges);
        }
    }

    @Override
    public void setModifiedTime(long value) {
        setModifiedTime_internal(value, true);
    }

    @Override
    public CoverIcon coverIcon() {
        return coverIcon;
    }

    private void setCoverIcon_internal(final CoverIcon value, boolean notifyChanges) {
        if (!(coverIcon == null ? value == null : coverIcon.equals(value))) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(FolderRecord$$Impl.this, 35L, coverIcon,value);
                    coverIcon = value;
                }
            }, notifyChanges);
        }
    }

    @Override
    public void setCoverIcon(CoverIcon value) {
        setCoverIcon_internal(value, true);
    }

    @Override
    public int type() {
        return type;
    }

    @Override
    public String cover() {
        return cover;
    }

    private void setCover_internal(final String value, boolean notifyChanges) {
        if (!(cover == null ? value == null : cover.equals(value))) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(FolderRecord$$Impl.this, 30L, cover,value);
                    cover = value;
                }
            }, notifyChanges);
        }
    }

    @Override
    public void setCover(String value) {
        setCover_internal(value, true);
    }

    @Override
    public String password() {
        return password;
    }

    private void setPassword_internal(final String value, boolean notifyChanges) {
        if (!(password == null ? value == null : password.equals(value))) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(FolderRecord$$Impl.this, 31L, password,value);
                    password = value;
                }
            }, notifyChanges);
        }
    }

    @Override
    public void setPassword(String value) {
        setPassword_internal(value, true);
    }

    @Override
    public ViewType displayType() {
        return displayType;
    }

    private void setDisplayType_internal(final ViewType value, boolean notifyChanges) {
        if (!(displayType == null ? value == null : displayType.equals(value))) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(FolderRecord$$Impl.this, 36L, displayType,value);
                    displayType = value;
                }
            }, notifyChanges);
        }
    }

    @Override
    public void setDisplayType(ViewType value) {
        setDisplayType_internal(value, true);
    }

    @Override
    public SystemFolder specialType() {
        return specialType;
    }

    private void setSpecialType_internal(final SystemFolder value, boolean notifyChanges) {
        if (!(specialType == null ? value == null : specialType.equals(value))) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(FolderRecord$$Impl.this, 33L, specialType,value);
                    specialType = value;
                }
            }, notifyChanges);
        }
    }

    @Override
    public void setSpecialType(SystemFolder value) {
        setSpecialType_internal(value, true);
    }

    @Override
    public String name() {
        return name;
    }

    private void setName_internal(final String value, boolean notifyChanges) {
        if (!(name == null ? value == null : name.equals(value))) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(FolderRecord$$Impl.this, 20L, name,value);
                    name = value;
                }
            }, notifyChanges);
        }
    }

    @Override
    public void setName(String value) {
        setName_internal(value, true);
    }

    @Override
    public long createdTime() {
        return createdTime;
    }

    private void setCreatedTime_internal(final long value, boolean notifyChanges) {
        if (createdTime != value) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(FolderRecord$$Impl.this, 21L, createdTime,value);
                    createdTime = value;
                }
            }, notifyChanges);
        }
    }

    @Override
    public void setCreatedTime(long value) {
        setCreatedTime_internal(value, true);
    }

    @Override
    public String id() {
        return id;
    }

    private void setId_internal(final String value, boolean notifyChanges) {
        if (!(id == null ? value == null : id.equals(value))) {
            // id changes never notify
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(FolderRecord$$Impl.this, 1L, id,value);
                    id = value;
                }
            }, false);
        }
    }

    @Override
    public void setId(String value) {
        // The true passed here has no effect, because setId_internal always passes false to
        // performUpdates.
        setId_internal(value, true);
    }

    @Override
    public boolean syncable() {
        return syncable;
    }

    private void setSyncable_internal(final boolean value, boolean notifyChanges) {
        if (syncable != value) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    // Key -32 belongs to syncable and is separate from key 32, which belongs to
                    // syncContents.
                    manifest.trackChangedRecord(FolderRecord$$Impl.this, -32L, syncable,value);
                    syncable = value;
                }
            }, notifyChanges);
        }
    }

    @Override
    public void setSyncable(boolean value) {
        setSyncable_internal(value, true);
    }

    @Override
    public long order() {
        return order;
    }

    private void setOrder_internal(final long value, boolean notifyChanges) {
        if (order != value) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(FolderRecord$$Impl.this, 24L, order,value);
                    order = value;
                }
            }, notifyChanges);
        }
    }

    @Override
    public void setOrder(long value) {
        setOrder_internal(value, true);
    }

    /** 
     * Returns a Map of the underlying implementation data.
     *
     * @param includeSpecial If true, the id, the syncable flag and a null owner are left out of the returned map.
     * @return Map The underlying implementation data of the record.
     */
    @Override
    public Map<Long, Object> getValues(boolean includeSpecial) {
        // A new map is built on every call, so adding or removing entries in it does not change
        // the record.
        Map<Long, Object> map = new HashMap<Long, Object>();

        // With includeSpecial false, the id and syncable keys are always present, even when id is
        // null.
        if (!includeSpecial) {
            // Add in unmapped values
            map.putAll(extraValues);

            map.put(1L, id);
            map.put(-32L, syncable);
        }

        map.put(32L, syncContents);
        map.put(34L, spaceSaveContents);

        // A null owner is left out only when includeSpecial is true. Otherwise key 6 is present
        // with a null value.
        if (!includeSpecial || owner != null) {
            map.put(6L, owner);
        }

        map.put(22L, modifiedTime);
        // Enum fields are stored as converter keys, not as the enum values themselves. setValues
        // turns them back through the same converters.
        map.put(35L, coverIconConverter.keyOf(coverIcon));
        map.put(4L, type);
        map.put(30L, cover);
        map.put(31L, password);
        map.put(36L, displayTypeConverter.keyOf(displayType));
        map.put(33L, specialTypeConverter.keyOf(specialType));
        map.put(20L, name);
        map.put(21L, createdTime);

        map.put(24L, order);
        // This putAll runs last, so an entry kept in extraValues replaces a field value under the
        // same key. setValues leaves such an entry there when its cast fails, for example a String
        // stored under key 32.
        map.putAll(extraValues);

        return map;
    }
    /**
     * Sets values from a Map into the underlying implementation. Entries that are not fields of this record, or whose values
     * have the wrong type, are kept in extraValues. Entries that were applied are removed from the given map.
     *
     * @param values A Map containing the values to write into the implementation.
     */
    @Override
    public void setValues(Map<Long, Object> values) {
        // The given map must be mutable, because applied entries are removed from it.
        if (values.containsKey(32L)) {
            try {
                // setValues passes false for notifyChanges, so loading from a map applies the
                // value without the notification the public setter asks for.
                setSyncContents_internal((Boolean) values.get(32L), false);
                // The key is removed only after the setter returns, so a failed cast leaves the
                // entry in values and it ends up in extraValues.
                values.remove(32L);
            } catch (ClassCastException ex) {
                // If the value was not of the correct type, just leave it as an extra value.
            }
        }
        if (values.containsKey(34L)) {
            try {
                setSpaceSaveContents_internal((Boolean) values.get(34L), false);
                values.remove(34L);
            } catch (ClassCastException ex) {
                // If the value was not of the correct type, just leave it as an extra value.
            }
        }
        if (values.containsKey(6L)) {
            try {
                setOwner_internal((String) values.get(6L), false);
                values.remove(6L);
            } catch (ClassCastException ex) {
                // If the value was not of the correct type, just leave it as an extra value.
            }
        }
        if (values.containsKey(22L)) {
            try {
                // Any Number is accepted and narrowed with longValue, so an Integer 5 becomes 5L
                // and a Double 12.7 becomes 12.
                setModifiedTime_internal(((Number) values.get(22L)).longValue(), false);
                values.remove(22L);
            } catch (ClassCastException ex) {
                // If the value was not of the correct type, just leave it as an extra value.
            }
        }
        if (values.containsKey(35L)) {
            try {
                // The stored cover icon must be a String. Any other type leaves the entry as an
                // extra value.
                setCoverIcon_internal(coverIconConverter.coverIconOf((String) values.get(35L)), false);
                values.remove(35L);
            } catch (ClassCastException ex) {
                // If the value was not of the correct type, just leave it as an extra value.
            }
        }
        
        // The type is fixed, so a stored type is dropped
        values.remove(4L);
        
        if (values.containsKey(30L)) {
            try {
                setCover_internal((String) values.get(30L), false);
                values.remove(30L);
            } catch (ClassCastException ex) {
                // If the value was not of the correct type, just leave it as an extra value.
            }
        }
        if (values.containsKey(31L)) {
            try {
                setPassword_internal((String) values.get(31L), false);
                values.remove(31L);
            } catch (ClassCastException ex) {
                // If the value was not of the correct type, just leave it as an extra value.
            }
        }
        if (values.containsKey(36L)) {
            try {
                // A stored Number is narrowed to an Integer before conversion, so a Long 3 becomes
                // Integer 3. A null entry is passed on as null.
                setDisplayType_internal(displayTypeConverter.displayTypeOf(values.get(36L) == null ? null
                        : Integer.valueOf(((Number) values.get(36L)).intValue())), false);
                values.remove(36L);
            } catch (ClassCastException ex) {
                // If the value was not of the correct type, just leave it as an extra value.
            }
        }
        if (values.containsKey(33L)) {
            try {
                setSpecialType_internal(specialTypeConverter.specialTypeOf((String) values.get(33L)), false);
                values.remove(33L);
            } catch (ClassCastException ex) {
                // If the value was not of the correct type, just leave it as an extra value.
            }
        }
        if (values.containsKey(20L)) {
            try {
                setName_internal((String) values.get(20L), false);
                values.remove(20L);
            } catch (ClassCastException ex) {
                // If the value was not of the correct type, just leave it as an extra value.
            }
        }
        if (values.containsKey(21L)) {
            try {
                setCreatedTime_internal(((Number) values.get(21L)).longValue(), false);
                values.remove(21L);
            } catch (ClassCastException ex) {
                // If the value was not of the correct type, just leave it as an extra value.
            }
        }
        if (values.containsKey(1L)) {
            try {
                setId_internal((String) values.get(1L), false);
                values.remove(1L);
            } catch (ClassCastException ex) {
                // If the value was not of the correct type, just leave it as an extra value.
            }
        }
        if (values.containsKey(-32L)) {
            try {
                setSyncable_internal((Boolean) values.get(-32L), false);
                values.remove(-32L);
            } catch (ClassCastException ex) {
                // If the value was not of the correct type, just leave it as an extra value.
            }
        }
        if (values.containsKey(24L)) {
            try {
                setOrder_internal(((Number) values.get(24L)).longValue(), false);
                values.remove(24L);
            } catch (ClassCastException ex) {
                // If the value was not of the correct type, just leave it as an extra value.
            }
        }

        // Only entries that were not applied are left in values here, so extraValues gains unknown
        // keys and wrongly typed field entries. An existing extra with the same key is replaced.
        extraValues.putAll(values);
    }

    @Override
    public String toString() {
        String outstr = "<FolderRecord ";
        outstr += "syncable=" + String.valueOf(syncable);
        outstr += ", id=" + id;
        outstr += ", type=" + String.valueOf(type);
        outstr += ", owner=" + owner;
        outstr += ", name=" + name;
        outstr += ", createdTime=" + String.valueOf(createdTime);
        outstr += ", modifiedTime=" + String.valueOf(modifiedTime);
        outstr += ", order=" + String.valueOf(order);
        outstr += ", cover=" + cover;
        outstr += ", password=" + password;
        outstr += ", syncContents=" + String.valueOf(syncContents);
        outstr += ", specialType=" + specialType;
        outstr += ", spaceSaveContents=" + String.valueOf(spaceSaveContents);
        outstr += ", coverIcon=" + coverIcon;
        outstr += ", displayType=" + displayType;
        if (!extraValues.isEmpty()) {
            outstr += ", extraValues=" + extraValues;
        }
        outstr += ">";
        return outstr;
    }
}
