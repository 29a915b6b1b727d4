/*
 * File filter that accepts only regular files, so subdirectories and other non-file entries are
 * left out of listings.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

final class RegularFileFilter implements FileFilter {
  private static final RegularFileFilter INSTANCE = new RegularFileFilter();

  private RegularFileFilter() {}

  public static FileFilter getInstance() {
    return INSTANCE;
  }

  @Override public boolean accept(File file) {
    return file.isFile();
  }
}
