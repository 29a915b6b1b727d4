/*
 * Converts an old JSON manifest file into storage-manifest records. loadRecords reads the file
 * through SafeFiles with ManifestStreamFunc, which calls parseItems to decode it with
 * ManifestTypeAdapter. toRecords then builds one FolderRecord per folder item and a FileRecord
 * plus a MediaRecord per file item, skipping items marked DELETE. orderByLocation and
 * renumberFolders then rewrite order fields in place, so the files in each location, and
 * separately all folders, are numbered 1, 2, 3 by their earlier order.
 */
package unnamed;

import rx.Observable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.getkeepsafe.manifests.ManifestRecord;
import com.getkeepsafe.manifests.RecordFactory;
import com.galtetor.core.manifests.storage.StorageManifest;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ManifestConverter {
  public static List<ManifestRecord> loadRecords(File manifestFile) {
    final List<ManifestRecord> records;

    Collection<ManifestItem> items = (Collection<ManifestItem>) SafeFiles.read(manifestFile, ManifestStreamFunc.getInstance());

    // A null result from SafeFiles.read is logged and passed on as a null list, not an empty one.
    if (items == null) {
      Logger.error("Could not read old manifest.");
      records = null;
    } else {
      // Files are renumbered per location before folders are renumbered; both steps change the
      // records in place and return the same list.
      records = renumberFolders(orderByLocation(toRecords(items)));
    }
    return records;
  }

  public static Collection<ManifestItem> parseItems(InputStream manStream) {
    final Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .registerTypeAdapterFactory(new ManifestTypeAdapter.Factory())
            .create();

    // Only the item values are returned, in map insertion order; the manifest id is dropped here.
    return gson.fromJson(new InputStreamReader(manStream), Manifest2.class).items.values();
  }

  public static List<ManifestRecord> toRecords(Iterable<ManifestItem> items) {
    final RecordFactory factory = RecordFactory.factoryForClass(StorageManifest.class);
    final List<ManifestRecord> records = new ArrayList<>();

    for (ManifestItem item : items) {
      if (item.toDoStatus == ManifestItem.ToDoStatus.DELETE) continue;

      if (item.type == ManifestItem.ItemType.FOLDER) {
        records.add(buildFolderRecord(factory, item));
      } else {
        // Each file item adds two entries, the FileRecord and then its MediaRecord, so 2 files and
        // 1 folder yield 5 records.
        FileRecordPair pair = buildFileRecordPair(factory, item);
        records.add(pair.record);
        records.add(pair.blob);
      }
    }
    return records;
  }

  public static FileRecordPair buildFileRecordPair(RecordFactory factory, ManifestItem item) {
    final FileRecord fileRecord = factory.create(FileRecord.class);
    final MediaRecord blobRecord = factory.create(MediaRecord.class);

    boolean syncable = item.canSync && item.toDoStatus == ManifestItem.ToDoStatus.NOTHING;
    fileRecord.setSyncable(syncable);
    blobRecord.setSyncable(syncable);

    // Item timestamps are in milliseconds, records take seconds
    long createdAtSecs = item.creationTime / 1000;
    // Integer division truncates, e.g. 1500999 ms becomes 1500 s.
    long modifiedAtSecs = item.lastModified / 1000;
    fileRecord.setCreatedTime(createdAtSecs);
    fileRecord.setId(item.strUuid);
    fileRecord.setName(item.originalFileName);
    fileRecord.setCreatedTime(createdAtSecs);
    fileRecord.setModifiedTime(modifiedAtSecs);
    // Order starts as the raw millisecond creation time; renumberFiles later replaces it with a
    // 1-based rank.
    fileRecord.setOrder(item.creationTime);
    fileRecord.setLocation(item.location.toString());

    blobRecord.setHash(item.fileHash);
    blobRecord.setCreatedTime(createdAtSecs);
    blobRecord.setModifiedTime(modifiedAtSecs);
    String sizeString = item.metadata.get("size");
    if (sizeString != null) {
      // A non-numeric size makes Long.valueOf throw NumberFormatException, which aborts the whole
      // conversion; the same holds for exif-orient below.
      long size = Long.valueOf(sizeString);
      blobRecord.setSize(size);
    }
    String exif = item.metadata.get("exif-orient");
    if (exif != null) {
      int orientation = Integer.valueOf(exif);
      blobRecord.setExifOrientation(orientation);
    }
    blobRecord.setVerificationState(VerificationState2.NOT_VERIFIED);
    blobRecord.setWidthInPixels(-1);
    blobRecord.setHeightInPixels(-1);
    blobRecord.setBackgroundColor(null);
    blobRecord.setMimetype(MimeTypes.fromFileName(item.originalFileName));

    // Links the blob to the file record as well as returning both as a pair.
    fileRecord.addBlobRecord(blobRecord);

    return new FileRecordPair(fileRecord, blobRecord);
  }

  public static FolderRecord buildFolderRecord(RecordFactory factory, ManifestItem item) {
    final FolderRecord folderRecord = factory.create(FolderRecord.class);

    folderRecord.setId(item.strUuid);
    folderRecord.setSyncable(true);
    folderRecord.setName(item.originalFileName);
    long createdAtSecs = item.creationTime / 1000;
    long modifiedAtSecs = item.lastModified / 1000;
    folderRecord.setCreatedTime(createdAtSecs);
    folderRecord.setModifiedTime(modifiedAtSecs);
    folderRecord.setOrder(item.creationTime);
    folderRecord.setCover(item.metadata.get("cover"));
    folderRecord.setPassword(item.metadata.get("password"));
    String ss = item.metadata.get("ss_mode");
    // Space saving defaults to on; only the exact string "false" turns it off, so a missing
    // ss_mode gives true.
    folderRecord.setSpaceSaveContents(!"false".equals(ss));

    String orderString = item.metadata.get("order");
    if (orderString != null) {
      // An explicit order entry overrides the creation-time order set above.
      folderRecord.setOrder(Long.valueOf(orderString));
    }

    // A folder whose UUID matches a system folder id takes that type; otherwise the special_type
    // metadata is looked up by key.
    SystemFolder special = SystemFolder.fromId(item.strUuid);
    if (special == null) {
      special = SystemFolder.fromKey(item.metadata.get("special_type"));
    }
    folderRecord.setSpecialType(special);

    return folderRecord;
  }

  public static List<ManifestRecord> orderByLocation(List<ManifestRecord> records) {
    // filesByLocation emits maps whose values are lists of FileRecords; RenumberAction renumbers
    // each list in place, so the input list comes back with changed order fields.
    StorageManifest.filesByLocation(Observable.from(records))
        .flatMapIterable(MapValuesFunc.getInstance())
        .toBlocking()
        .forEach(RenumberAction.getInstance());
    return records;
  }

  public static List<ManifestRecord> renumberFolders(List<ManifestRecord> records) {
    // Collects only the FolderRecords into a new list, so sorting it leaves the order of the
    // records list unchanged.
    List<FolderRecord> folders = (List<FolderRecord>) Observable.from(records)
        .ofType(FolderRecord.class)
        .toList()
        .toBlocking()
        .first();
    renumber(folders);
    return records;
  }

  public static void renumberFiles(List<FileRecord> files) {
    renumber(files);
  }

  private static void renumber(List<? extends TimestampedRecord> items) {
    // Sort by current order, then number 1..n; orders 1500, 300, 900 become 3, 1, 2 respectively.
    Collections.sort(items, OrderComparator.getInstance());

    int index = 1;
    for (TimestampedRecord record : items) {
      record.setOrder(index);
      index++;
    }
  }

  public static class FileRecordPair {
    public final FileRecord record;
    public final MediaRecord blob;

    public FileRecordPair(FileRecord myRecord, MediaRecord myBlob) {
      record = myRecord;
      blob = myBlob;
    }
  }
}
