/*
 * Predicate for Observable.filter that is true when a file's name ends in .ksd, .hid or .hid2, as
 * StorageFiles.isManifestFile decides.
 */
package unnamed;

import rx.functions.Func1;
import java.io.File;

final class FileNameCheckFunc implements Func1 {
  private static final FileNameCheckFunc INSTANCE = new FileNameCheckFunc();

  private FileNameCheckFunc() {}

  public static Func1 getInstance() {
    return INSTANCE;
  }

  @Override public Object call(Object file) {
    final String name = ((File) file).getName();
    return StorageFiles.isManifestFile(name);
  }
}
