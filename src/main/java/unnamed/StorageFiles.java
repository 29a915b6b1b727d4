/*
 * Finds legacy storage files on disk and decides whether a legacy migration is needed.
 * listChildren walks one level of non-hidden subdirectories and emits their regular files ending
 * in .ksd, .hid or .hid2. needsLegacyMigration uses it to look for external manifests, and
 * scanFolder turns each match into an import task.
 */
package unnamed;

import rx.Observable;
import com.galtetor.app.App;

import java.io.File;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StorageFiles {
  /**
   * Group 1 drops an optional leading digits-and-dot prefix, the suffix and the one character
   * before it, e.g. "123.photo.jpg.ksd" gives "photo.jpg".
   */
  private static final Pattern FILE_NAME_PATTERN = Pattern.compile("^(?:\\d+\\.)?(.+).(?:ksd|hid[12]?)$");

  public static boolean needsLegacyMigration() {
    // Returns false at once for any edition but PHOTOS, or when the primary manifest's
    // isPreManifestV3Migration preference is true.
    if (AppFlavorHolder.getFlavor() != AppEdition.PHOTOS
        || new MigrationPreferences(App.getInstance()).isPreManifestV3Migration(ManifestType.PRIMARY.id)) {
      return false;
    }
    // First check to see if internal manifests exist -- if so, the user does not need a migration.
    boolean hasInternalManifest = ManifestType.PRIMARY.manifestFile().exists()
        || ManifestType.PRIMARY.backupManifestFile().exists()
        || ManifestType.PRIMARY.getLegacyManifestFile().exists()
        || ManifestType.PRIMARY.getLegacyJsonFile().exists();
    if (hasInternalManifest) {
      return false;
    }

    // Then, see if the external directory has at least one manifest file in it
    final File primaryExternalDir = ManifestType.PRIMARY.getLegacyAppDirectory();
    // isEmpty emits exactly one Boolean for single(); a missing or unreadable directory gives an
    // empty stream and so false.
    boolean hasExternalManifest = !(Boolean) listChildren(primaryExternalDir).isEmpty()
        .toBlocking()
        .single();
    // If no internal manifests exist, but an external manifest does, the user needs a migration.
    return hasExternalManifest;
  }

  public static String getBaseName(File file) {
    final String fileName = file.getName();
    final Matcher matcher = FILE_NAME_PATTERN.matcher(fileName);
    // A name without a recognized suffix fails to match and comes back whole, e.g. "notes.txt".
    if (matcher.find()) {
      return matcher.group(1);
    } else {
      return fileName;
    }
  }

  public static boolean isManifestFile(String fileName) {
    return isKsdFile(fileName) || isHidFile(fileName);
  }

  public static boolean isKsdFile(String fileName) {
    return fileName.endsWith(".ksd");
  }

  public static boolean isHidFile(String fileName) {
    return fileName.endsWith(".hid") || fileName.endsWith(".hid2");
  }

  public static Collection<StorageTask> scanFolder(String vaultId, File container) {
    // Blocks until every matching file is mapped to a task.
    return (Collection) listChildren(container)
        .map(FileToItemFunc.create(vaultId))
        .toList()
        .toBlocking()
        .single();
  }

  private static Observable<File> listChildren(File container) {
    final File[] subdirs = container.listFiles(DirectoryFilter.getInstance());
    // Only the outer listing's null is checked here; ChildFilesFunc guards each subdirectory
    // itself.
    return subdirs == null ? Observable.empty() : Observable.from(subdirs)
        .flatMap(ChildFilesFunc.getInstance())
        .filter(FileNameCheckFunc.getInstance());
  }
}
