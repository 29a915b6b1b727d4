/*
 * Shared stateless Action2 that adds a File to a set, for use as a collect step; the set must be a
 * HashSet and the element a File.
 */
package unnamed;

import rx.functions.Action2;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public final class FileSetAdder implements Action2 {
  private static final FileSetAdder INSTANCE = new FileSetAdder();

  private FileSetAdder() {
  }

  public static Action2 getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object set, Object file) {
    ((Set) (HashSet) set).add((File) file);
  }
}
