/*
 * Holds one account record's fields and keeps the manifest told of each change. Every field has a
 * numeric key (id 1, syncable -32, type 4, appId 10, active 12, deviceId 13, platform 14,
 * buildNumber 16, packageName 22, fcmToken 25), which getValues and setValues use to turn the
 * record into a map and back. Each setter changes its field only inside the inherited manifest's
 * performUpdates, after passing the old and new value to trackChangedRecord. Public setters ask
 * for the change to be tracked, while setValues does not. Keys the record does not know are kept
 * in the inherited extraValues.
 */
package com.galtetor.core.manifests.account;

import java.util.HashMap;
import java.util.Map;

import unnamed.AccountRecord;

public class DeviceRecord$$Impl extends AccountRecord {
  private String id;

  private boolean syncable;

  /**
   * This is always 6, the type number AccountManifest$$RecordFactory maps to this class; setValues
   * discards any incoming value for key 4.
   */
  private final int type = 6;

  private String appId;

  private boolean active;

  private String packageName;

  private String deviceId;

  private int buildNumber;

  private String fcmToken;

  private int platform;

  @Override public String appId() {
    return appId;
  }

  /**
   * Only a real change does anything: the null-aware test treats null to null as no change and
   * null to a string as a change. Inside the update, trackChangedRecord runs before the
   * assignment, so it still sees the old value.
   */
  private void setAppId_internal(final String value, boolean shouldTrackChange) {
    if (this.appId == null ? value != null : !this.appId.equals(value)) {
      manifest.performUpdates(10004, new Runnable() {
        @Override public void run() {
          manifest.trackChangedRecord(DeviceRecord$$Impl.this, 10L, DeviceRecord$$Impl.this.appId, value);
          DeviceRecord$$Impl.this.appId = value;
        }
      }, shouldTrackChange);
    }
  }

  /**
   * Public setters pass true, so the change is tracked.
   */
  @Override public void setAppId(String appId)
  {
    setAppId_internal(appId, true);
  }

  @Override public boolean active() {
    return active;
  }

  /**
   * Same pattern for a boolean: setting the current value returns at once without calling
   * performUpdates.
   */
  private void setActive_internal(final boolean value, boolean shouldTrackChange) {
    if (this.active != value) {
      manifest.performUpdates(10004, new Runnable() {
        @Override public void run() {
          manifest.trackChangedRecord(DeviceRecord$$Impl.this, 12L, DeviceRecord$$Impl.this.active, value);
          DeviceRecord$$Impl.this.active = value;
        }
      }, shouldTrackChange);
    }
  }

  @Override public void setActive(boolean active)
  {
    setActive_internal(active, true);
  }

  @Override public String packageName() {
    return packageName;
  }

  private void setPackageName_internal(final String value, boolean shouldTrackChange) {
    if (this.packageName == null ? value != null : !this.packageName.equals(value)) {
      manifest.performUpdates(10004, new Runnable() {
        @Override public void run() {
          manifest.trackChangedRecord(DeviceRecord$$Impl.this, 22L, DeviceRecord$$Impl.this.packageName, value);
          DeviceRecord$$Impl.this.packageName = value;
        }
      }, shouldTrackChange);
    }
  }

  @Override public void setPackageName(String packageName)
  {
    setPackageName_internal(packageName, true);
  }

  @Override public String id() {
    return id;
  }

  /**
   * Unlike the other setters, this one always passes false to performUpdates, whatever
   * shouldTrackChange says, so setId and setValues behave alike.
   */
  private void setId_internal(final String value, boolean shouldTrackChange) {
    if (this.id == null ? value != null : !this.id.equals(value)) {
      manifest.performUpdates(10004, new Runnable() {
        @Override public void run() {
          manifest.trackChangedRecord(DeviceRecord$$Impl.this, 1L, DeviceRecord$$Impl.this.id, value);
          DeviceRecord$$Impl.this.id = value;
        }
      }, false);
    }
  }

  @Override public void setId(String id)
  {
    setId_internal(id, true);
  }

  @Override public boolean syncable() {
    return syncable;
  }

  private void setSyncable_internal(final boolean value, boolean shouldTrackChange) {
    if (this.syncable != value) {
      manifest.performUpdates(10004, new Runnable() {
        @Override public void run() {
          manifest.trackChangedRecord(DeviceRecord$$Impl.this, -32L, DeviceRecord$$Impl.this.syncable, value);
          DeviceRecord$$Impl.this.syncable = value;
        }
      }, shouldTrackChange);
    }
  }

  @Override public void setSyncable(boolean syncable)
  {
    setSyncable_internal(syncable, true);
  }

  @Override public int type() {
    return type;
  }

  @Override public String deviceId() {
    return deviceId;
  }

  private void setDeviceId_internal(final String value, boolean shouldTrackChange) {
    if (this.deviceId == null ? value != null : !this.deviceId.equals(value)) {
      manifest.performUpdates(10004, new Runnable() {
        @Override public void run() {
          manifest.trackChangedRecord(DeviceRecord$$Impl.this, 13L, DeviceRecord$$Impl.this.deviceId, value);
          DeviceRecord$$Impl.this.deviceId = value;
        }
      }, shouldTrackChange);
    }
  }

  @Override public void setDeviceId(String deviceId)
  {
    setDeviceId_internal(deviceId, true);
  }

  @Override public int buildNumber() {
    return buildNumber;
  }

  private void setBuildNumber_internal(final int value, boolean shouldTrackChange) {
    if (this.buildNumber != value) {
      manifest.performUpdates(10004, new Runnable() {
        @Override public void run() {
          manifest.trackChangedRecord(DeviceRecord$$Impl.this, 16L, DeviceRecord$$Impl.this.buildNumber, value);
          DeviceRecord$$Impl.this.buildNumber = value;
        }
      }, shouldTrackChange);
    }
  }

  @Override public void setBuildNumber(int buildNumber)
  {
    setBuildNumber_internal(buildNumber, true);
  }

  @Override public String fcmToken() {
    return fcmToken;
  }

  private void setFcmToken_internal(final String value, boolean shouldTrackChange) {
    if (this.fcmToken == null ? value != null : !this.fcmToken.equals(value)) {
      manifest.performUpdates(10004, new Runnable() {
        @Override public void run() {
          manifest.trackChangedRecord(DeviceRecord$$Impl.this, 25L, DeviceRecord$$Impl.this.fcmToken, value);
          DeviceRecord$$Impl.this.fcmToken = value;
        }
      }, shouldTrackChange);
    }
  }

  @Override public void setFcmToken(String fcmToken)
  {
    setFcmToken_internal(fcmToken, true);
  }

  @Override public int platform() {
    return platform;
  }

  private void setPlatform_internal(final int value, boolean shouldTrackChange) {
    if (this.platform != value) {
      manifest.performUpdates(10004, new Runnable() {
        @Override public void run() {
          manifest.trackChangedRecord(DeviceRecord$$Impl.this, 14L, DeviceRecord$$Impl.this.platform, value);
          DeviceRecord$$Impl.this.platform = value;
        }
      }, shouldTrackChange);
    }
  }

  @Override public void setPlatform(int platform)
  {
    setPlatform_internal(platform, true);
  }

  /**
   * With shouldSync false the map also carries id and syncable; with true they are left out.
   * extraValues goes in last and wins on a shared key, so a value for key 10 that was not a String
   * stays in extraValues and replaces appId here.
   */
  @Override public Map<Long, Object> getValues(boolean shouldSync) {
    Map<Long, Object> values = new HashMap<>();
    if (!shouldSync) {
      values.putAll(extraValues);
      values.put(1L, id);
      values.put(-32L, syncable);
    }
    values.put(10L, appId);
    values.put(12L, active);
    values.put(22L, packageName);
    values.put(4L, type);
    values.put(13L, deviceId);
    values.put(16L, buildNumber);
    values.put(25L, fcmToken);
    values.put(14L, platform);

    values.putAll(extraValues);

    return values;
  }

  /**
   * Works on the caller's map and changes it. Each known key whose value has the right type is
   * applied without tracking and then removed. A value of the wrong type throws
   * ClassCastException, which is swallowed, so that key stays in the map. Whatever remains is
   * added to extraValues.
   */
  @SuppressWarnings("unchecked") @Override public void setValues(Map<Long, Object> values) {
    if (values.containsKey(10L)) {
      try {
        setAppId_internal((String) values.get(10L), false);
        values.remove(10L);
      } catch (ClassCastException ex) {}
    }
    if (values.containsKey(12L)) {
      try {
        setActive_internal((Boolean) values.get(12L), false);
        values.remove(12L);
      } catch (ClassCastException ex) {}
    }
    if (values.containsKey(22L)) {
      try {
        setPackageName_internal((String) values.get(22L), false);
        values.remove(22L);
      } catch (ClassCastException ex) {}
    }
    if (values.containsKey(1L)) {
      try {
        setId_internal((String) values.get(1L), false);
        values.remove(1L);
      } catch (ClassCastException ex) {}
    }
    if (values.containsKey(-32L)) {
      try {
        setSyncable_internal((Boolean) values.get(-32L), false);
        values.remove(-32L);
      } catch (ClassCastException ex) {}
    }
    // Removed before the merge below so that an incoming type never lands in extraValues.
    values.remove(4L); // Discard changing the final field, type
    if (values.containsKey(13L)) {
      try {
        setDeviceId_internal((String) values.get(13L), false);
        values.remove(13L);
      } catch (ClassCastException ex) {}
    }
    if (values.containsKey(16L)) {
      try {
        // Accepts any Number; for example, a Long 784 from a decoder is stored as the int 784.
        setBuildNumber_internal(((Number) values.get(16L)).intValue(), false);
        values.remove(16L);
      } catch (ClassCastException ex) {}
    }
    if (values.containsKey(25L)) {
      try {
        setFcmToken_internal((String) values.get(25L), false);
        values.remove(25L);
      } catch (ClassCastException ex) {}
    }
    if (values.containsKey(14L)) {
      try {
        setPlatform_internal(((Number) values.get(14L)).intValue(), false);
        values.remove(14L);
      } catch (ClassCastException ex) {}
    }

    // Only unknown keys and keys whose cast failed get here, and they overwrite existing extra
    // entries with the same key.
    extraValues.putAll(values);
  }

  /**
   * Lists the fields in a fixed order and adds extraValues only when it has entries.
   */
  @Override public String toString() {
    String s = "<DeviceRecord";
    s += " syncable=" + String.valueOf(syncable);
    s += ", id=" + id;
    s += ", type=" + String.valueOf(type);
    s += ", appId=" + appId;
    s += ", active=" + String.valueOf(active);
    s += ", deviceId=" + deviceId;
    s += ", platform=" + String.valueOf(platform);
    s += ", buildNumber=" + String.valueOf(buildNumber);
    s += ", packageName=" + packageName;
    s += ", fcmToken=" + fcmToken;

    if (!extraValues.isEmpty()) {
      s += ", extraValues=" + extraValues;
    }

    s += ">";
    return s;
  }
}
