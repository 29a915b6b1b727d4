package unnamed;

import java.io.File;

final class ChildFilesFunc implements dun {
  private static final ChildFilesFunc INSTANCE = new ChildFilesFunc();

  private ChildFilesFunc() {}

  public static dun getInstance() {
    return INSTANCE;
  }

  @Override public Object call(Object file) {
    // Only regular files directly inside. listFiles returns null when the directory cannot be
    // read.
    final File[] children = ((File) file).listFiles(RegularFileFilter.getInstance());
    return dtt.a(children);
  }
}
