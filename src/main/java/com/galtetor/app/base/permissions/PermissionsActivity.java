/*
 * Requests runtime permissions from a short-lived activity and hands the result to
 * PermissionRequester. Callers build the launch Intent with createIntent, and onCreate passes its
 * extras to requestPermissions. The result callback forwards to PermissionRequester and then
 * finishes, so each launch serves one request.
 */
package com.galtetor.app.base.permissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import unnamed.PermissionRequester;

/**
 * An Activity for requesting Marshmallow+ permissions.
 */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionsActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "PermissionsActivity.EXTRA_PERMISSIONS";
    private static final String EXTRA_REQUEST_CODE = "PermissionsActivity.EXTRA_REQUEST_CODE";

    public static Intent createIntent(Context context, String[] permissions, int requestCode) {
        Intent intent = new Intent(context, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an
        // Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        if (intent == null) {
            finish();
            return;
        }

        // The request code falls back to 0 when the extra is missing; the same code comes back in
        // onRequestPermissionsResult.
        requestPermissions(
                intent.getStringArrayExtra(EXTRA_PERMISSIONS),
                intent.getIntExtra(EXTRA_REQUEST_CODE, 0)
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }
}
