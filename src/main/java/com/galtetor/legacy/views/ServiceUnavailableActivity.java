/*
 * Shows the service-unavailable layout, locked to portrait on phones, and records an analytics
 * event when created.
 */
package com.galtetor.legacy.views;

import android.app.Activity;
import android.os.Bundle;

import com.galtetor.app.App;
import com.brivelor.safe.R;

import unnamed.AnalyticsEvents;
import unnamed.DeviceUtils;

public class ServiceUnavailableActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceUtils.lockPortraitOnPhones(this);
		setContentView(R.layout.service_unavailable);
		App.getAnalytics().track(AnalyticsEvents.serviceUnavailable);
	}
	
	/**
	 * Finishing on pause closes this screen as soon as the user leaves it, so it is not kept to
	 * return to.
	 */
	@Override
	public void onPause() {
		super.onPause();
		finish();
	}
}
