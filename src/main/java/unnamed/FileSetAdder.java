package unnamed;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public final class FileSetAdder implements BiConsumer {
  private static final FileSetAdder INSTANCE = new FileSetAdder();

  private FileSetAdder() {
  }

  public static BiConsumer getInstance() {
    return INSTANCE;
  }

  /**
   * Adds the File to the HashSet; a File already present leaves it unchanged.
   */
  @Override
  public void a(Object set, Object file) {
    ((Set) (HashSet) set).add((File) file);
  }
}
