/*
 * Stores and reads the active vault id and the tutorial-required flag through getPrefs, under the
 * key names in PrefKeys, using the application instance as the default context.
 */
package unnamed

import android.content.Context
import com.galtetor.app.App

object ActiveVaultPrefs {
  @JvmStatic
  fun getActiveVault(context: Context = App.getInstance()): String? =
      getPrefs(context).getStringPref(PrefKeys.activeVaultKey)

  @JvmStatic
  fun setActiveVault(vaultId: String, context: Context = App.getInstance()) {
    getPrefs(context).edit().putString(PrefKeys.activeVaultKey, vaultId).apply()
  }

  @JvmStatic
  fun setTutorialRequired(required: Boolean, context: Context = App.getInstance()) {
    getPrefs(context).edit().putBoolean(PrefKeys.tutorialRequiredKey, required).apply()
  }
}
