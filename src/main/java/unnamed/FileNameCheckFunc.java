package unnamed;

import java.io.File;

final class FileNameCheckFunc implements dun {
  private static final FileNameCheckFunc INSTANCE = new FileNameCheckFunc();

  private FileNameCheckFunc() {}

  public static dun getInstance() {
    return INSTANCE;
  }

  /**
   * Keeps files ending in .ksd, .hid or .hid2, matched case-sensitively.
   */
  @Override public Object call(Object file) {
    final String name = ((File) file).getName();
    return StorageFiles.isManifestFile(name);
  }
}
