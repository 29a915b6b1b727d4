/*
 * Gives subclasses one shared handle on the app's default SharedPreferences file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public abstract class BasePreferences {
	private final SharedPreferences prefs;

	public BasePreferences(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	protected SharedPreferences getPrefs() {
		return prefs;
	}

	/**
	 * Each call makes a new editor, so edits take effect only when apply or commit is called on
	 * that same editor.
	 */
	protected SharedPreferences.Editor getEditor() {
		return prefs.edit();
	}
}
