/*
 * Holds a shared-vault name record of type 30 with owner, name, id and syncable fields, each
 * stored under a fixed numeric key. Each setter does nothing when the value is unchanged. On a
 * change it reports the old and new values through trackChangedRecord and assigns the field, both
 * inside manifest.performUpdates. getValues and setValues convert between the fields and a
 * key-to-value map, and keys this class does not apply are kept in extraValues so they survive a
 * round trip.
 */
package com.galtetor.core.manifests.storage.sharing;

import java.util.HashMap;
import java.util.Map;

import unnamed.NamedRecord;

public class SharedVaultNameRecord$$Impl extends NamedRecord {

    /**
     * The type code is written under key 4 by getValues and dropped by setValues, so it never
     * lands in extraValues.
     */
    private final int type = 30;

    private String owner;

    @Override
    public String owner() { return this.owner; }
    /**
     * Unlike the name and syncable setters, this one always passes false to performUpdates. Within
     * this class its only caller is setValues.
     */
    private void set_owner_internal(final String value, boolean persist) {
        //noinspection StringEquality
        if (owner == null ? value != null : !owner.equals(value)) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    // The old field value is read for tracking before it is overwritten. Key 6 is
                    // the same key getValues and setValues use for owner.
                    manifest.trackChangedRecord(SharedVaultNameRecord$$Impl.this, 6L, SharedVaultNameRecord$$Impl.this.owner, value);
                    SharedVaultNameRecord$$Impl.this.owner = value;
                }
            }, false);
        }
    }

    private String name;

    @Override
    public String name() { return this.name; }
    /**
     * Passes the caller's persist flag on: true from setName, false from setValues.
     */
    private void setName_internal(final String value, boolean persist) {
        //noinspection StringEquality
        if (name == null ? value != null : !name.equals(value)) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(SharedVaultNameRecord$$Impl.this, 20L, SharedVaultNameRecord$$Impl.this.name, value);
                    SharedVaultNameRecord$$Impl.this.name = value;
                }
            }, persist);
        }
    }
    @Override
    public void setName(String value) { setName_internal(value, true); }

    private String id;

    @Override
    public String id() { return this.id; }
    /**
     * Like the owner setter, this always passes false to performUpdates, even when called through
     * the public setId.
     */
    private void setId_internal(final String value, boolean persist) {
        //noinspection StringEquality
        if (id == null ? value != null : !id.equals(value)) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(SharedVaultNameRecord$$Impl.this, 1L, SharedVaultNameRecord$$Impl.this.id, value);
                    SharedVaultNameRecord$$Impl.this.id = value;
                }
            }, false);
        }
    }
    @Override
    public void setId(String value) { setId_internal(value, true); }

    private boolean syncable;

    @Override
    public boolean syncable() { return this.syncable; }
    private void setSyncable_internal(final boolean value, boolean persist) {
        // Primitive comparison; setting the same flag again skips performUpdates entirely.
        if (syncable != value) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(SharedVaultNameRecord$$Impl.this, -32L, SharedVaultNameRecord$$Impl.this.syncable, value);
                    SharedVaultNameRecord$$Impl.this.syncable = value;
                }
            }, persist);
        }
    }
    @Override
    public void setSyncable(boolean value) { setSyncable_internal(value, true); }

    @Override
    public int type() { return type; }
    @Override
    public Map<Long, Object> getValues(boolean updatedValuesOnly) {
        Map<Long, Object> values = new HashMap<>();

        if (!updatedValuesOnly) {
            values.putAll(extraValues);

            values.put(6L, this.owner);

            values.put(1L, this.id);

            values.put(-32L, this.syncable);
        }

        if (!updatedValuesOnly || this.name != null) {

            values.put(20L, this.name);
        }

        values.put(4L, type);
        values.putAll(extraValues);

        return values;
    }

    @Override
    public void setValues(Map<Long, Object> values) {

        if (values.containsKey(6L)) {
            try {
                set_owner_internal((String) values.get(6L), false);
                values.remove(6L);
            } catch (ClassCastException e) {
                // Swallow exception
            }
        }

        if (values.containsKey(20L)) {
            try {
                setName_internal((String) values.get(20L), false);
                values.remove(20L);
            } catch (ClassCastException e) {
                // Swallow exception
            }
        }

        if (values.containsKey(1L)) {
            try {
                setId_internal((String) values.get(1L), false);
                values.remove(1L);
            } catch (ClassCastException e) {
                // Swallow exception
            }
        }

        if (values.containsKey(-32L)) {
            try {
                setSyncable_internal((Boolean) values.get(-32L), false);
                values.remove(-32L);
            } catch (ClassCastException e) {
                // Swallow exception
            }
        }
        // The type is fixed by the class, so an incoming type key is discarded rather than stored
        // as an extra.
        values.remove(4L);
        // Whatever is left, whether unknown keys or values of the wrong type, is merged into
        // extraValues and replaces earlier entries under the same key.
        extraValues.putAll(values);

    }

    @Override
    public String toString() {
        String str = "<SharedVaultNameRecord";
        str += " syncable=" + String.valueOf(this.syncable);
        str += ", id=" + this.id;
        str += ", type=" + String.valueOf(type);
        str += ", owner=" + this.owner;
        str += ", name=" + this.name;
        if (!extraValues.isEmpty()) {
            str += ", extraValues=" + extraValues;
        }

        str += ">";
        return str;
    }
}
