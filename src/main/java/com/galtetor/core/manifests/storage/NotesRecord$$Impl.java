/*
 * Holds a note's fields and sends every change through the inherited manifest so the change can be
 * tracked. Each setter compares the new value with the current one. If they differ, it passes a
 * Runnable to manifest.performUpdates; the Runnable reports the old and new value under the
 * field's numeric key and then writes the field. getValues and setValues convert between the
 * fields and a Long-keyed map using the same keys, and setValues keeps any keys it does not
 * consume in extraValues. The type value is fixed when the record is built and no map can change
 * it.
 */
package com.galtetor.core.manifests.storage;

import java.util.HashMap;
import java.util.Map;

import unnamed.NoteRecord;

public class NotesRecord$$Impl extends NoteRecord {
   private String content;
   private long createdTime;
   private String id;
   private long modifiedTime;
   private String name;
   private boolean nameEditable;
   private int noteType;
   private long order;
   private String owner;
   private boolean syncable;
   private boolean triggersReminder;
   /**
    * Set to 5 by the constructor and never reassigned; getValues reports it under key 4, and
    * setValues throws away any incoming key 4.
    */
   private final int type;

   public NotesRecord$$Impl() {
      type = 5;
   }

   @Override public boolean nameEditable() {
      return nameEditable;
   }

   /**
    * Public setters pass track as true and setValues passes false; the flag is handed to
    * performUpdates unchanged. The field is written only inside the Runnable, so the new value
    * takes effect when the manifest runs it.
    */
   private void setNameEditable_internal(final boolean nameEditable, boolean track) {
      if (this.nameEditable != nameEditable) {
         manifest.performUpdates(10004, new Runnable() {
            @Override public void run() {
               // The old value is read from the field before the assignment below, so
               // trackChangedRecord sees both old and new values; swapping the two lines would
               // report the new value twice.
               manifest.trackChangedRecord(NotesRecord$$Impl.this, 33L, NotesRecord$$Impl.this.nameEditable, nameEditable);
               NotesRecord$$Impl.this.nameEditable = nameEditable;
            }
         }, track);
      }
   }

   @Override public void setNameEditable(boolean nameEditable) {
      setNameEditable_internal(nameEditable, true);
   }

   @Override public String owner() {
      return owner;
   }

   private void setOwner_internal(final String owner, boolean track) {
      // The comparison is null-aware. Null to null makes no update, null to "a" updates, and "a"
      // to null updates without calling equals on a null reference.
      if (this.owner == null ? owner != null : !this.owner.equals(owner)) {
         manifest.performUpdates(10004, new Runnable() {
            @Override public void run() {
               manifest.trackChangedRecord(NotesRecord$$Impl.this, 6L, NotesRecord$$Impl.this.owner, owner);
               NotesRecord$$Impl.this.owner = owner;
            }
         }, track);
      }
   }

   @Override public void setOwner(String owner) {
      setOwner_internal(owner, true);
   }

   @Override public long modifiedTime() {
      return modifiedTime;
   }

   private void setModifiedTime_internal(final long modifiedTime, boolean track) {
      // Primitive fields compare with !=, so setting the same time again makes no performUpdates
      // call and no tracked change.
      if (this.modifiedTime != modifiedTime) {
         manifest.performUpdates(10004, new Runnable() {
            @Override public void run() {
               manifest.trackChangedRecord(NotesRecord$$Impl.this, 22L, NotesRecord$$Impl.this.modifiedTime, modifiedTime);
               NotesRecord$$Impl.this.modifiedTime = modifiedTime;
            }
         }, track);
      }
   }

   @Override public void setModifiedTime(long modifiedTime) {
      setModifiedTime_internal(modifiedTime, true);
   }

   @Override public int noteType() {
      return noteType;
   }

   private void setNoteType_internal(final int noteType, boolean track) {
      if (this.noteType != noteType) {
         manifest.performUpdates(10004, new Runnable() {
            @Override public void run() {
               manifest.trackChangedRecord(NotesRecord$$Impl.this, 31L, NotesRecord$$Impl.this.noteType, noteType);
               NotesRecord$$Impl.this.noteType = noteType;
            }
         }, track);
      }
   }

   @Override public void setNoteType(int noteType) {
      setNoteType_internal(noteType, true);
   }

   @Override public String name() {
      return name;
   }

   private void setName_internal(final String name, boolean track) {
      if (this.name == null ? name != null : !this.name.equals(name)) {
         manifest.performUpdates(10004, new Runnable() {
            @Override public void run() {
               manifest.trackChangedRecord(NotesRecord$$Impl.this, 20L, NotesRecord$$Impl.this.name, name);
               NotesRecord$$Impl.this.name = name;
            }
         }, track);
      }
   }

   @Override public void setName(String name) {
      setName_internal(name, true);
   }

   @Override public boolean triggersReminder() {
      return triggersReminder;
   }

   private void setTriggersReminder_internal(final boolean triggersReminder, boolean track) {
      if (this.triggersReminder != triggersReminder) {
         manifest.performUpdates(10004, new Runnable() {
            @Override public void run() {
               manifest.trackChangedRecord(NotesRecord$$Impl.this, 32L, NotesRecord$$Impl.this.triggersReminder, triggersReminder);
               NotesRecord$$Impl.this.triggersReminder = triggersReminder;
            }
         }, track);
      }
   }

   @Override public void setTriggersReminder(boolean triggersReminder) {
      setTriggersReminder_internal(triggersReminder, true);
   }

   @Override public long createdTime() {
      return createdTime;
   }

   private void setCreatedTime_internal(final long createdTime, boolean track) {
      if (this.createdTime != createdTime) {
         manifest.performUpdates(10004, new Runnable() {
            @Override public void run() {
               manifest.trackChangedRecord(NotesRecord$$Impl.this, 21L, NotesRecord$$Impl.this.createdTime, createdTime);
               NotesRecord$$Impl.this.createdTime = createdTime;
            }
         }, track);
      }
   }

   @Override public void setCreatedTime(long createdTime) {
      setCreatedTime_internal(createdTime, true);
   }

   @Override public String id() {
      return id;
   }

   /**
    * Uses key 1, the key getValues writes for id and setValues reads back.
    */
   private void setId_internal(final String id, boolean track) {
      if (this.id == null ? id != null : !this.id.equals(id)) {
         manifest.performUpdates(10004, new Runnable() {
            @Override public void run() {
               manifest.trackChangedRecord(NotesRecord$$Impl.this, 1L, NotesRecord$$Impl.this.id, id);
               NotesRecord$$Impl.this.id = id;
            }
         }, false);
      }
   }

   @Override public void setId(String id) {
      setId_internal(id, true);
   }

   @Override public boolean syncable() {
      return false;
   }

   private void setSyncable_internal(boolean syncable, boolean track) {}

   @Override public void setSyncable(boolean syncable) {
      setSyncable_internal(syncable, true);
   }

   @Override public int type() {
      return type;
   }

   @Override public String content() {
      return content;
   }

   private void setContent_internal(final String content, boolean track) {
      if (this.content == null ? content != null : !this.content.equals(content)) {
         manifest.performUpdates(10004, new Runnable() {
            @Override public void run() {
               manifest.trackChangedRecord(NotesRecord$$Impl.this, 30L, NotesRecord$$Impl.this.content, content);
               NotesRecord$$Impl.this.content = content;
            }
         }, track);
      }
   }

   @Override public void setContent(String content) {
      setContent_internal(content, true);
   }

   @Override public long order() {
      return order;
   }

   private void setOrder_internal(final long order, boolean track) {
      if (this.order != order) {
         manifest.performUpdates(10004, new Runnable() {
            @Override public void run() {
               manifest.trackChangedRecord(NotesRecord$$Impl.this, 24L, NotesRecord$$Impl.this.order, order);
               NotesRecord$$Impl.this.order = order;
            }
         }, track);
      }
   }

   @Override public void setOrder(long order) {
      setOrder_internal(order, true);
   }

   /**
    * Builds a fresh map on every call. With isPartial false, it holds every field, including id
    * and the syncable value under key -32, and owner even when null. With isPartial true, it
    * leaves out id and key -32, and owner appears only if non-null. For example, a partial call on
    * a record whose owner is null has no key 6.
    */
   @Override public Map<Long, Object> getValues(boolean isPartial) {
      Map<Long, Object> values = new HashMap<Long, Object>();
      // In full mode the extras go in first, so the field entries written after them take
      // precedence for any shared key, until the final putAll below.
      if (!isPartial) {
         values.putAll(extraValues);
         values.put(1L, id);
         values.put(-32L, syncable);
      }
      values.put(33L, nameEditable);
      if (!isPartial || owner != null) {
         values.put(6L, owner);
      }
      values.put(22L, modifiedTime);
      values.put(31L, noteType);
      values.put(20L, name);
      values.put(32L, triggersReminder);
      values.put(21L, createdTime);
      values.put(4L, type);
      values.put(30L, content);
      values.put(24L, order);
      // Applied in both modes, after the fields, so any extra entry whose key equals a field key
      // replaces that field's value in the result.
      values.putAll(extraValues);
      return values;
   }

   /**
    * Changes the caller's map: each key that is read and applied is removed, and whatever remains
    * is merged into extraValues. All field updates here pass track as false.
    */
   @Override public void setValues(Map<Long, Object> values) {
      if (values.containsKey(33L)) {
         // If the value has the wrong type, the ClassCastException is swallowed and the key is not
         // removed, so the raw value ends up in extraValues by the final putAll.
         try {
            setNameEditable_internal((Boolean) values.get(33L), false);
            values.remove(33L);
         } catch (ClassCastException ignored) {}
      }
      if (values.containsKey(6L)) {
         try {
            setOwner_internal((String) values.get(6L), false);
            values.remove(6L);
         } catch (ClassCastException ignored) {}
      }
      if (values.containsKey(22L)) {
         try {
            // Casting to Number accepts any numeric boxed type. For example, an Integer 1500
            // becomes 1500L, so a map built with ints or longs loads the same way.
            setModifiedTime_internal(((Number) values.get(22L)).longValue(), false);
            values.remove(22L);
         } catch (ClassCastException ignored) {}
      }
      if (values.containsKey(31L)) {
         try {
            // intValue keeps only the low 32 bits when the stored number is a Long.
            setNoteType_internal(((Number) values.get(31L)).intValue(), false);
            values.remove(31L);
         } catch (ClassCastException ignored) {}
      }
      if (values.containsKey(20L)) {
         try {
            setName_internal((String) values.get(20L), false);
            values.remove(20L);
         } catch (ClassCastException ignored) {}
      }
      if (values.containsKey(32L)) {
         try {
            setTriggersReminder_internal((Boolean) values.get(32L), false);
            values.remove(32L);
         } catch (ClassCastException ignored) {}
      }
      if (values.containsKey(21L)) {
         try {
            setCreatedTime_internal(((Number) values.get(21L)).longValue(), false);
            values.remove(21L);
         } catch (ClassCastException ignored) {}
      }
      if (values.containsKey(1L)) {
         try {
            setId_internal((String) values.get(1L), false);
            values.remove(1L);
         } catch (ClassCastException ignored) {}
      }
      // The syncable key is consumed and removed like the others, so it never reaches extraValues.
      if (values.containsKey(-32L)) {
         try {
            setSyncable_internal((Boolean) values.get(-32L), false);
            values.remove(-32L);
         } catch (ClassCastException ignored) {}
      }
      // type is final, so key 4 is dropped without being read; this stops it from reaching
      // extraValues, where it would override type in getValues output.
      values.remove(4L);
      if (values.containsKey(30L)) {
         try {
            setContent_internal((String) values.get(30L), false);
            values.remove(30L);
         } catch (ClassCastException ignored) {}
      }
      if (values.containsKey(24L)) {
         try {
            setOrder_internal(((Number) values.get(24L)).longValue(), false);
            values.remove(24L);
         } catch (ClassCastException ignored) {}
      }
      // Only unconsumed or failed-cast entries remain at this point; existing extras with the same
      // keys are overwritten.
      extraValues.putAll(values);
   }

   /**
    * Prints the stored syncable field rather than the syncable() result. The extras are appended
    * only when there are any.
    */
   @Override public String toString() {
      String str = "<NotesRecord";
      str += " syncable=" + syncable;
      str += ", id=" + id;
      str += ", type=" + type;
      str += ", owner=" + owner;
      str += ", name=" + name;
      str += ", createdTime=" + createdTime;
      str += ", modifiedTime=" + modifiedTime;
      str += ", order=" + order;
      str += ", content=" + content;
      str += ", noteType=" + noteType;
      str += ", triggersReminder=" + triggersReminder;
      str += ", nameEditable=" + nameEditable;
      if (!extraValues.isEmpty()) {
         str += ", extraValues=" + extraValues;
      }
      str += ">";
      return str;
   }
}
