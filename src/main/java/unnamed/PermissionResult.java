package unnamed;

import android.content.pm.PackageManager;

/**
 * One result per permission, so a request naming several permissions yields several results with
 * the same request code.
 */
public class PermissionResult {
  /** The code of the request that asked for the permissions **/
  public final int requestCode;

  /** The name of the permission **/
  public final String permission;

  /** The result of the request, as defined in {@link android.content.pm.PackageManager} **/
  public final int grantResult;

  public PermissionResult(int requestCode, String permission, int grantResult) {
    this.requestCode = requestCode;
    this.permission = permission;
    this.grantResult = grantResult;
  }

  /**
   * Returns if this is a positive result representing that the permission has been granted.
   *
   * @return true if the permission was granted, false otherwise
   */
  public boolean isGranted() {
    return grantResult == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Creates a value representing a cancelled request
   *
   * @param requestCode the request code of the request this is canceling
   *
   * @return an errored {@link PermissionResult} value
   */
  public static PermissionResult cancelled(int requestCode) {
    // -1 equals PackageManager.PERMISSION_DENIED, so isGranted() is false. The permission field
    // holds a sentinel string, not a real permission name.
    return new PermissionResult(requestCode, "PermissionResult.REQUEST_CANCELLED", -1);
  }
}
