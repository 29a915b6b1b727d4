/*
 * Shared stateless Function that maps a MediaRecord to its uploaded flag, suited to filter or map
 * steps.
 */
package unnamed;

public final class IsUploadedFunction implements Function {
  private static final IsUploadedFunction INSTANCE = new IsUploadedFunction();

  private IsUploadedFunction() {
  }

  public static Function getInstance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object o) {
    return ((MediaRecord) o).isUploaded();
  }
}
