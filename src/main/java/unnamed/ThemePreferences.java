/*
 * Stores the pin color theme and a dark mode flag, and reports dark mode only when the account has
 * the PIN_THEMES feature.
 */
package unnamed;

import android.content.Context;

public class ThemePreferences extends BasePreferences {
	private final AccountManager2 accountManager;

	public ThemePreferences(Context context, AccountManager2 accountManager) {
		super(context);
		this.accountManager = Preconditions.checkNotNull(accountManager, "Account Manager");
	}

	public ColorTheme getPinTheme() {
		// The default is ColorTheme.DEFAULT's id; resolveId turns the stored int back into a
		// theme.
		return ColorTheme.resolveId(getPrefs().getInt("pref_pin_theme", ColorTheme.DEFAULT.id));
	}

	public void setPinTheme(ColorTheme theme) {
		getEditor().putInt("pref_pin_theme", theme.id).apply();
	}

	public boolean isDarkMode() {
		// The setter stores the flag whatever the feature state, so losing the feature hides dark
		// mode without clearing the saved value.
		return accountManager.hasFeature(Feature.PIN_THEMES) && getPrefs().getBoolean("pref_dark_mode", false);
	}

	public void setDarkMode(boolean darkMode) {
		getEditor().putBoolean("pref_dark_mode", darkMode).apply();
	}
}
