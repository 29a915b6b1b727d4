/*
 * Holds a shared-vault user record of type 31 with display type, created time, id, syncable,
 * email, username and order, each under a fixed numeric key. The setters share one pattern:
 * compare, and only on a change report through trackChangedRecord and assign inside
 * manifest.performUpdates. The display type is held as a ViewType and converted to and from a
 * number by a shared converter at the map boundary. getValues writes nearly every field, even in
 * updated-only mode; setValues applies known keys without persisting and keeps the rest in
 * extraValues.
 */
package com.galtetor.core.manifests.storage.sharing;

import java.util.HashMap;
import java.util.Map;

import unnamed.DisplayTypeConverter;
import unnamed.UserProfileRecord;
import unnamed.ViewType;

public class SharedVaultUserRecord$$Impl extends UserProfileRecord {

    /**
     * Static, so all instances share one converter. getValues uses it to turn a ViewType into the
     * value stored under key 36, and setValues uses it to turn an int back into a ViewType.
     */
    private static final DisplayTypeConverter displayTypeConverter = new DisplayTypeConverter();

    private final int type = 31;

    private ViewType displayType;

    @Override
    public ViewType displayType() { return this.displayType; }
    private void setDisplayType_internal(final ViewType value, boolean persist) {
        //noinspection StringEquality
        if (displayType == null ? value != null : !displayType.equals(value)) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(SharedVaultUserRecord$$Impl.this, 36L, SharedVaultUserRecord$$Impl.this.displayType, value);
                    SharedVaultUserRecord$$Impl.this.displayType = value;
                }
            }, persist);
        }
    }
    @Override
    public void setDisplayType(ViewType value) { setDisplayType_internal(value, true); }

    private long createdTime;

    @Override
    public long createdTime() { return this.createdTime; }
    private void setCreatedTime_internal(final long value, boolean persist) {
        // Primitive comparison; writing the same timestamp again does nothing.
        if (createdTime != value) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(SharedVaultUserRecord$$Impl.this, 21L, SharedVaultUserRecord$$Impl.this.createdTime, value);
                    SharedVaultUserRecord$$Impl.this.createdTime = value;
                }
            }, persist);
        }
    }
    @Override
    public void setCreatedTime(long value) { setCreatedTime_internal(value, true); }

    private String id;

    @Override
    public String id() { return this.id; }
    /**
     * Always passes false to performUpdates, even when reached through the public setId.
     */
    private void setId_internal(final String value, boolean persist) {
        //noinspection StringEquality
        if (id == null ? value != null : !id.equals(value)) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(SharedVaultUserRecord$$Impl.this, 1L, SharedVaultUserRecord$$Impl.this.id, value);
                    SharedVaultUserRecord$$Impl.this.id = value;
                }
            }, false);
        }
    }
    @Override
    public void setId(String value) { setId_internal(value, true); }

    private boolean syncable;

    @Override
    public boolean syncable() { return this.syncable; }
    /**
     * Primitive comparison; the caller's persist flag is passed on unchanged.
     */
    private void setSyncable_internal(final boolean value, boolean persist) {
        if (syncable != value) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(SharedVaultUserRecord$$Impl.this, -32L, SharedVaultUserRecord$$Impl.this.syncable, value);
                    SharedVaultUserRecord$$Impl.this.syncable = value;
                }
            }, persist);
        }
    }
    @Override
    public void setSyncable(boolean value) { setSyncable_internal(value, true); }

    @Override
    public int type() { return type; }
    private String email;

    @Override
    public String email() { return this.email; }
    /**
     * Same null-aware comparison as the other string fields, stored under key 23.
     */
    private void setEmail_internal(final String value, boolean persist) {
        //noinspection StringEquality
        if (email == null ? value != null : !email.equals(value)) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(SharedVaultUserRecord$$Impl.this, 23L, SharedVaultUserRecord$$Impl.this.email, value);
                    SharedVaultUserRecord$$Impl.this.email = value;
                }
            }, persist);
        }
    }
    @Override
    public void setEmail(String value) { setEmail_internal(value, true); }

    private String username;

    @Override
    public String username() { return this.username; }
    /**
     * The username is tracked and stored under key 20.
     */
    private void setUsername_internal(final String value, boolean persist) {
        //noinspection StringEquality
        if (username == null ? value != null : !username.equals(value)) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(SharedVaultUserRecord$$Impl.this, 20L, SharedVaultUserRecord$$Impl.this.username, value);
                    SharedVaultUserRecord$$Impl.this.username = value;
                }
            }, persist);
        }
    }
    @Override
    public void setUsername(String value) { setUsername_internal(value, true); }

    private long order;

    @Override
    public long order() { return this.order; }
    private void setOrder_internal(final long value, boolean persist) {
        // Zero is a valid stored order and is written out like any other value.
        if (order != value) {
            manifest.performUpdates(10004, new Runnable() {
                @Override
                public void run() {
                    manifest.trackChangedRecord(SharedVaultUserRecord$$Impl.this, 24L, SharedVaultUserRecord$$Impl.this.order, value);
                    SharedVaultUserRecord$$Impl.this.order = value;
                }
            }, persist);
        }
    }
    @Override
    public void setOrder(long value) { setOrder_internal(value, true); }
    @Override
    public Map<Long, Object> getValues(boolean updatedValuesOnly) {
        Map<Long, Object> values = new HashMap<>();

        if (!updatedValuesOnly) {
            values.putAll(extraValues);

            values.put(1L, this.id);

            values.put(-32L, this.syncable);
        }

        // A null displayType is passed to the converter unchanged, and whatever it returns is
        // stored under 36.
        values.put(36L, displayTypeConverter.convert(this.displayType));

        values.put(21L, this.createdTime);

        values.put(4L, type);

        values.put(23L, this.email);

        values.put(20L, this.username);

        values.put(24L, this.order);
        // Extras are added again at the end, so with updatedValuesOnly true the extra keys still
        // appear.
        values.putAll(extraValues);

        return values;
    }

    @Override
    public void setValues(Map<Long, Object> values) {

        if (values.containsKey(36L)) {
            try {
                // Any Number is accepted and narrowed to int before conversion, so both Integer
                // and Long values decode. A null value is passed to the converter as null.
                setDisplayType_internal(displayTypeConverter.convert((values.get(36L) == null ? null : ((Number) values.get(36L)).intValue())), false);
                values.remove(36L);
            } catch (ClassCastException e) {
                // Swallow exception
            }
        }

        if (values.containsKey(21L)) {
            try {
                // Accepting any Number lets a value decoded as Integer or Long both become a long.
                setCreatedTime_internal(((Number) values.get(21L)).longValue(), false);
                values.remove(21L);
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
        // The type is fixed per class, so the incoming type key is dropped.
        values.remove(4L);

        if (values.containsKey(23L)) {
            try {
                setEmail_internal((String) values.get(23L), false);
                values.remove(23L);
            } catch (ClassCastException e) {
                // Swallow exception
            }
        }

        if (values.containsKey(20L)) {
            try {
                setUsername_internal((String) values.get(20L), false);
                values.remove(20L);
            } catch (ClassCastException e) {
                // Swallow exception
            }
        }

        if (values.containsKey(24L)) {
            try {
                // Order is read as any Number, as created time is, and widened or kept as a long.
                setOrder_internal(((Number) values.get(24L)).longValue(), false);
                values.remove(24L);
            } catch (ClassCastException e) {
                // Swallow exception
            }
        }
        // Unknown keys and values of the wrong type remain and are merged into extraValues,
        // replacing earlier entries under the same key.
        extraValues.putAll(values);

    }

    @Override
    public String toString() {
        String str = "<SharedVaultUserRecord";
        str += " syncable=" + String.valueOf(this.syncable);
        str += ", id=" + this.id;
        str += ", type=" + String.valueOf(type);
        str += ", username=" + this.username;
        str += ", createdTime=" + String.valueOf(this.createdTime);
        str += ", email=" + this.email;
        str += ", order=" + String.valueOf(this.order);
        str += ", displayType=" + this.displayType;
        if (!extraValues.isEmpty()) {
            str += ", extraValues=" + extraValues;
        }

        str += ">";
        return str;
    }
}
