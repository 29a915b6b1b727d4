package com.galtetor.core.manifests.storage;

import com.getkeepsafe.manifests.Record;

import unnamed.FileRecord;

/**
 * A scanned document: a file whose blobs are its pages, in order. It has the fields of a
 * FileRecord under its own record type.
 */
@Record(type = 6, manifest = StorageManifest.class)
public abstract class DocumentRecord extends FileRecord {
}
