/*
 * Identity function that returns the given list as an Iterable. This lets flatMapIterable split
 * each buffered list of permission results back into single results.
 */
package unnamed;

import java.util.List;

final class ListToIterable implements Function<List<PermissionResult>, Iterable<PermissionResult>> {
  private static final ListToIterable instance = new ListToIterable();

  private ListToIterable() {}

  public static Function<List<PermissionResult>, Iterable<PermissionResult>> getInstance() {
    return instance;
  }

  @Override
  public Iterable<PermissionResult> call(List<PermissionResult> permissionResults) {
    return permissionResults;
  }
}
