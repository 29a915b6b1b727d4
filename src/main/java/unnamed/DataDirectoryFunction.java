/*
 * Shared stateless Function that maps a MediaRecord to its data directory; getInstance always
 * returns the same object.
 */
package unnamed;

public final class DataDirectoryFunction implements Function {
  private static final DataDirectoryFunction INSTANCE = new DataDirectoryFunction();

  private DataDirectoryFunction() {
  }

  public static Function getInstance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object o) {
    return ((MediaRecord) o).dataDirectory();
  }
}
