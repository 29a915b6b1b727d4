/*
 * Stores one on/off flag in the default preferences, reading false when it was never set.
 */
package unnamed;

import android.content.Context;

public class BreakinAlertPreferences extends BasePreferences {
	
	public BreakinAlertPreferences(Context context) {
		super(context);
	}

	public boolean isBreakinAlert() {
		return getPrefs().getBoolean("pref_breakin_alert", false);
	}

	public void setBreakinAlert(boolean enabled) {
		// apply writes to disk asynchronously.
		getEditor().putBoolean("pref_breakin_alert", enabled).apply();
	}
}
