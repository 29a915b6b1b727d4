package com.galtetor.core.manifests.storage;

import com.getkeepsafe.manifests.ManifestRecord;
import com.getkeepsafe.manifests.RecordFactory;
import com.galtetor.core.manifests.storage.sharing.SharedVaultNameRecord$$Impl;
import com.galtetor.core.manifests.storage.sharing.SharedVaultUserRecord$$Impl;

import unnamed.FileRecord;
import unnamed.FolderRecord;
import unnamed.MediaRecord;
import unnamed.NamedRecord;
import unnamed.NoteRecord;
import unnamed.UserProfileRecord;

public class StorageManifest$$RecordFactory extends RecordFactory {
  /**
   * Each type must match the type field of its $$Impl class and the value typeOf returns.
   */
  @Override @SuppressWarnings("unchecked") public <T extends ManifestRecord> T create(int type) {
    switch (type) {
      case 0:
        return (T) new FileRecord$$Impl();
      case 1:
        return (T) new FolderRecord$$Impl();
      case 3:
        return (T) new BlobRecord$$Impl();
      case 5:
        return (T) new NotesRecord$$Impl();
      case 6:
        return (T) new DocumentRecord$$Impl();
      case 30:
        return (T) new SharedVaultNameRecord$$Impl();
      case 31:
        return (T) new SharedVaultUserRecord$$Impl();
      default:
        throw new IllegalArgumentException("Invalid Record type");
    }
  }

  @Override public int typeOf(Class<? extends ManifestRecord> clazz) {
    // An exact class match is required. Subclasses of a record class are rejected.
    if (clazz.equals(FileRecord.class)) {
      return 0;
    } else if (clazz.equals(FolderRecord.class)) {
      return 1;
    } else if (clazz.equals(MediaRecord.class)) {
      return 3;
    } else if (clazz.equals(NoteRecord.class)) {
      return 5;
    } else if (clazz.equals(DocumentRecord.class)) {
      return 6;
    } else if (clazz.equals(NamedRecord.class)) {
      return 30;
    } else if (clazz.equals(UserProfileRecord.class)) {
      return 31;
    }
    throw new IllegalArgumentException("Incorrect class for this factory");
  }
}
