/*
 * File filter that accepts only directories whose names do not begin with a dot, so hidden folders
 * are skipped during scanning.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {
  private static final DirectoryFilter INSTANCE = new DirectoryFilter();

  private DirectoryFilter() {}

  public static FileFilter getInstance() {
    return INSTANCE;
  }

  @Override public boolean accept(File dir) {
    final String dirName = dir.getName();
    return dir.isDirectory() && !dirName.startsWith(".");
  }
}
