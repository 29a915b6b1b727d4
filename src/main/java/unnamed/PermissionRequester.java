/*
 * Requests runtime permissions and reports one PermissionResult per permission as an Observable.
 * Permissions that are already held are answered at once. Otherwise a PermissionsActivity is
 * launched with a random request code, and results flow back through the static
 * onRequestPermissionsResult into one shared subject, filtered by that code. The system's result
 * callback must be forwarded to onRequestPermissionsResult, or the returned stream never emits.
 */
package unnamed;
import android.support.v4.content.ContextCompat;

import rx.Observable;
import rx.subjects.PublishSubject;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.galtetor.app.base.permissions.PermissionsActivity;

import java.util.concurrent.ThreadLocalRandom;

public class PermissionRequester {
  /**
   * A PublishSubject delivers only to current subscribers, so a result pushed before the caller
   * subscribes is lost.
   */
  private static final PublishSubject<PermissionResult> resultSubject = PublishSubject.create();

  public static Observable<PermissionResult> request(Context context, LifecycleProvider<LifecycleEvent> lifecycle,
                                                     String... permissions) {
    if (!hasPermissions(context, permissions)) {
      return requestFromActivity(context, lifecycle, permissions);
    } else {
      return Observable.from(permissions).map(PermissionNameToResult.getInstance());
    }
  }

  public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Empty arrays emit a single cancelled result with grant value -1, which isGranted reports as
    // false. Otherwise grantResults[i] is read for each permission, so both arrays must have the
    // same length.
    if (permissions.length < 1 || grantResults.length < 1) {
      resultSubject.onNext(PermissionResult.cancelled(requestCode));
    } else {
      for (int i = 0; i < permissions.length; i++) {
        resultSubject.onNext(new PermissionResult(requestCode, permissions[i], grantResults[i]));
      }
    }
  }

  public static boolean hasPermissions(Context context, String... permissions) {
    // Before API 23, permissions are granted at install time, and an empty list asks for nothing,
    // so both count as held.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissions.length == 0) {
      return true;
    }
    for (String p : permissions) {
      if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  /**
   * Asks for permissions that are not granted yet
   */
  @TargetApi(23)
  private static Observable<PermissionResult> requestFromActivity(Context context,
                                                                  LifecycleProvider<LifecycleEvent> lifecycle,
                                                                  String... permissions) {
    // The upper bound of nextInt is exclusive, which gives codes 0 to 254.
    int requestCode = ThreadLocalRandom.current().nextInt(0, 255);
    context.startActivity(PermissionsActivity.createIntent(context, permissions, requestCode));

    // Filter the global result stream by this request code
    Observable<PermissionResult> stream = resultSubject.filter(RequestCodeFilter.forRequestCode(requestCode));

    if (context instanceof LockScreenActivity) {
      LockScreenActivity.clearLockRequest(true);
    }

    // With a lifecycle, results are held back until it resumes
    if (lifecycle != null) {
      // Each resume closes the current buffer and emits the results gathered since the previous
      // resume. A result that arrives after a resume waits for the next one.
      stream = stream.buffer(LifecycleStreamSupplier.forLifecycle(lifecycle)).flatMapIterable(ListToIterable.getInstance());
    }

    return stream;
  }
}
