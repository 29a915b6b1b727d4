/*
 * Maps between record type 6 and the AccountRecord class. typeOf accepts only AccountRecord.class
 * and returns 6, and create(6) builds a DeviceRecord$$Impl, whose own type is also 6; any other
 * type or class raises IllegalArgumentException.
 */
package com.galtetor.core.manifests.account;

import com.getkeepsafe.manifests.ManifestRecord;
import com.getkeepsafe.manifests.RecordFactory;

import unnamed.AccountRecord;

public class AccountManifest$$RecordFactory extends RecordFactory {
  @Override @SuppressWarnings("unchecked") public <T extends ManifestRecord> T create(int type) {
    switch (type) {
      case 6:
        return (T) new DeviceRecord$$Impl();
      default:
        throw new IllegalArgumentException("Invalid Record type");
     }
  }

  @Override public int typeOf(Class<? extends ManifestRecord> clazz) {
    if (!clazz.equals(AccountRecord.class)) {
      throw new IllegalArgumentException("Incorrect class for this factory");
    }
    return 6;
  }
}
