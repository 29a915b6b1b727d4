/*
 * Preference key names for ActiveVaultPrefs; renaming one orphans values stored under the old key.
 */
package unnamed

object PrefKeys {
  @JvmStatic
  val activeVaultKey = "PREF_ACTIVE_VAULT"

  @JvmStatic
  val tutorialRequiredKey = "PREF_FAMILY_VAULT_TUTORIAL_REQUIRED"
}
