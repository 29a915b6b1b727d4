/*
 * Error screen that remembers where the user was headed and offers a retry or a way to contact
 * support. createIntent stores a destination class and its arguments as extras. onCreate reads
 * them through Arguments, logs the external storage state and wires up the two buttons.
 * onRetryClick relaunches the destination with those arguments. The lock is requested on every
 * resume and before a retry, but cleared before support opens.
 */
package com.galtetor.app.error.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.galtetor.app.App;
import com.galtetor.app.base.utilities.Arguments;
import com.galtetor.app.help.view.ContactSupportActivity;
import com.brivelor.safe.FrontDoorActivity;

import unnamed.AnalyticsEvents;
import unnamed.LockScreenActivity;
import unnamed.MissingDataReportListener;
import unnamed.MissingDataRetryListener;
import unnamed.ThemedActivity;

public class MissingDataActivity extends ThemedActivity {
    private Arguments arguments;

    public static Intent createIntent(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, MissingDataActivity.class);
        intent.putExtra("destination", cls);
        intent.putExtra("destination-args", bundle);

        return intent;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2130968622);

        arguments = new Arguments(this, bundle);

        // At most one of the two flags is true: a mounted card gives writable true and readable
        // false, a read-only card gives the reverse, and any other state gives both false.
        String state = Environment.getExternalStorageState();
        boolean writable = Environment.MEDIA_MOUNTED.equals(state);
        boolean readable = Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
        App.getAnalytics().track(AnalyticsEvents.viewErrorActivity, "sdcard_writable", writable, "sdcard_readable", readable);

        findViewById(2131755222).setOnClickListener(MissingDataRetryListener.create(this));
        findViewById(2131755162).setOnClickListener(MissingDataReportListener.create(this));
    }

    public void onContactSupportClick(View view) {
        LockScreenActivity.clearLockRequest();
        startActivity(ContactSupportActivity.createIntent(this));
    }

    public void onRetryClick(View view) {
        // Falls back to FrontDoorActivity when no destination was stored, and the stored arguments
        // are merged into the top level of the new intent's extras.
        Intent intent = new Intent(this, arguments.getArgumentOrDefault("destination", FrontDoorActivity.class));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle args = arguments.getArgumentOrDefault("destination-args", null);
        if (args != null) {
            intent.putExtras(args);
        }
        LockScreenActivity.requestLock();
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LockScreenActivity.requestLock();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate passes the saved bundle to a new Arguments, so writing the arguments here keeps
        // the destination across recreation.
        arguments.putAllInto(outState);
    }
}
