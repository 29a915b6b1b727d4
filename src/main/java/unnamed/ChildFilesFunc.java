/*
 * Maps a directory to an Observable of its regular-file children, so it can be used with flatMap
 * over many directories.
 */
package unnamed;

import rx.Observable;
import rx.functions.Func1;
import java.io.File;

final class ChildFilesFunc implements Func1 {
  private static final ChildFilesFunc INSTANCE = new ChildFilesFunc();

  private ChildFilesFunc() {}

  public static Func1 getInstance() {
    return INSTANCE;
  }

  @Override public Object call(Object file) {
    final File[] children = ((File) file).listFiles(RegularFileFilter.getInstance());
    // listFiles gives null for an unreadable or non-directory path; an empty Observable keeps the
    // outer flatMap going.
    if (children == null) {
      return Observable.empty();
    }
    return Observable.from(children);
  }
}
