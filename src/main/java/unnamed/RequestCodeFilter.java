/*
 * Predicate that keeps only results whose request code equals the captured one. For example, a
 * filter for 42 passes the cancelled result for 42 and drops results for 17.
 */
package unnamed;

final class RequestCodeFilter implements Function<PermissionResult, Boolean> {
  private final int requestCode;

  private RequestCodeFilter(int requestCode) {
    this.requestCode = requestCode;
  }

  public static Function<PermissionResult, Boolean> forRequestCode(int requestCode) {
    return new RequestCodeFilter(requestCode);
  }

  @Override
  public Boolean call(PermissionResult permissionResult) {
    return permissionResult.requestCode == requestCode;
  }
}
