/*
 * Turns a permission name into a granted result with request code 0. request uses it when every
 * asked permission is already held, so no dialog is shown.
 */
package unnamed;

import android.content.pm.PackageManager;

final class PermissionNameToResult implements Function<String, PermissionResult> {
  private static final PermissionNameToResult instance = new PermissionNameToResult();

  private PermissionNameToResult() {}

  public static Function<String, PermissionResult> getInstance() {
    return instance;
  }

  @Override
  public PermissionResult call(String permission) {
    return new PermissionResult(0, permission, PackageManager.PERMISSION_GRANTED);
  }
}
