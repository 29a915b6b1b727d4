/*
 * Shown when external storage is unavailable at launch: it locks portrait on phones, shows the
 * no_permission layout and records a view event.
 */
package com.galtetor.legacy.views;

import android.app.Activity;
import android.os.Bundle;

import com.galtetor.app.App;
import com.brivelor.safe.R;

import unnamed.AnalyticsEvents;
import unnamed.DeviceUtils;

public class NoExternalStorageActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceUtils.lockPortraitOnPhones(this);
		setContentView(R.layout.no_permission);
		App.getAnalytics().track(AnalyticsEvents.viewNoExternalStorageActivity);
	}
}
