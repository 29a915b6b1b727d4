/*
 * Persists sharing flags, onboarding hint state, and vault and member labels in SharedPreferences.
 * Every accessor defaults its context to the application instance, so callers can omit it. Flags
 * and hint values live in the store returned by the one-argument getPrefs, while vault names and
 * member names each go to their own named store keyed by id. Nothing is cached in the object, so
 * each call reads from or writes to the preferences store directly.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.galtetor.app.App

object SharingPreferences {

    /**
     * Separate stores let vault ids and tracking ids serve directly as keys without clashing with
     * the flag keys in the main store.
     */
    private const val vaultNamesPrefsName: String = "com.galtetor.familyvault.vaultnames"
    private const val vaultMembersPrefsName: String = "com.galtetor.familyvault.vaultmembers"

    private const val availableVaultsKey = "PREF_AVAILABLE_VAULTS"
    private const val sharingEnabledKey = "PREF_SHARING_ENABLED"
    private const val albumHintDismissedKey = "PREF_SHARING_ALBUM_HINT_DISMISSED"
    private const val tabHintDismissedKey = "PREF_SHARING_TAB_HINT_DISMISSED"
    private const val galleryHintCountdownKey = "PREF_SHARING_GALLERY_HINT_COUNTDOWN"

    private const val privateAlbumHintDismissedKey = "PREF_SHARING_PRIVATE_ALBUM_HINT_DISMISSED"
    private const val privateTabHintDismissedKey = "PREF_SHARING_PRIVATE_TAB_HINT_DISMISSED"

    fun setSharingEnabled(enabled: Boolean, context: Context = App.getInstance()) {
        getPrefs(context).edit {
            putBoolean(sharingEnabledKey, enabled)
        }
    }

    // Sharing is never reported as enabled in the family vault variant
    fun getSharingEnabled(context: Context = App.getInstance()): Boolean =
            getPrefs(context).getBoolean(sharingEnabledKey, false) && flavor != AppEdition.FAMILY_VAULT

    fun setSharingAlbumHintDismissed(dismissed: Boolean, context: Context = App.getInstance()) {
        getPrefs(context).edit {
            putBoolean(albumHintDismissedKey, dismissed)
        }
    }

    fun getSharingAlbumHintDismissed(context: Context = App.getInstance()): Boolean =
            getPrefs(context).getBoolean(albumHintDismissedKey, false)

    fun setSharingTabHintDismissed(dismissed: Boolean, context: Context = App.getInstance()) {
        getPrefs(context).edit {
            putBoolean(tabHintDismissedKey, dismissed)
        }
    }

    fun getSharingTabHintDismissed(context: Context = App.getInstance()): Boolean =
            getPrefs(context).getBoolean(tabHintDismissedKey, false)

    /**
     * Decrements the countdown hint value by 1 if it is set and the result is still >= 0.
     * Returns true if it hit 0. Returns false otherwise.
     */
    fun decrementSharingGalleryHintCountdown(context: Context = App.getInstance()): Boolean {
        val prefs = getPrefs(context)
        // An absent key means the countdown was never started, so nothing is written and false is
        // returned; setSharingGalleryHintCountdown must run first for this to ever return true.
        if (!prefs.contains(galleryHintCountdownKey)) {
            return false
        }
        // The default of 2 is never used here because the key was checked above. Example: a stored
        // 2 becomes 1 and returns false, and the next call stores 0 and returns true.
        val countDown = prefs.getInt(galleryHintCountdownKey, 2) - 1
        // Once 0 is stored, the next call computes -1 and returns false without writing, so the
        // value stays at 0 and true is reported only on the step that reaches zero.
        if (countDown < 0) {
            return false
        }
        prefs.edit { putInt(galleryHintCountdownKey, countDown) }
        return countDown == 0
    }

    fun isSharingGalleryHintSet(context: Context = App.getInstance()): Boolean =
            getPrefs(context).contains(galleryHintCountdownKey)

    /**
     * Returns 2 both when 2 is stored and when no countdown exists, so isSharingGalleryHintSet is
     * needed to tell those cases apart.
     */
    fun getSharingGalleryHintCountdown(context: Context = App.getInstance()): Int =
            getPrefs(context).getInt(galleryHintCountdownKey, 2)

    fun setSharingGalleryHintCountdown(value: Int, context: Context = App.getInstance()) {
        getPrefs(context).edit { putInt(galleryHintCountdownKey, value) }
    }

    fun setPrivateAlbumHintDismissed(dismissed: Boolean, context: Context = App.getInstance()) {
        getPrefs(context).edit { putBoolean(privateAlbumHintDismissedKey, dismissed) }
    }

    /**
     * Defaults to true, so the private album hint counts as dismissed until something stores
     * false.
     */
    fun getPrivateAlbumHintDismissed(context: Context = App.getInstance()): Boolean =
            getPrefs(context).getBoolean(privateAlbumHintDismissedKey, true)

    fun setPrivateTabHintDismissed(dismissed: Boolean, context: Context = App.getInstance()) {
        getPrefs(context).edit { putBoolean(privateTabHintDismissedKey, dismissed) }
    }

    /**
     * Uses the same default of true as the private album hint, hiding the tab hint until false is
     * stored.
     */
    fun getPrivateTabHintDismissed(context: Context = App.getInstance()): Boolean =
            getPrefs(context).getBoolean(privateTabHintDismissedKey, true)

    @JvmStatic
    fun setAvailableVaults(vaultIds: Set<String>, context: Context = App.getInstance()) {
        getPrefs(context).edit {
            putStringSet(availableVaultsKey, vaultIds)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun getAvailableVaults(context: Context = App.getInstance()): Set<String> =
            getPrefs(context).getStringSetPref(availableVaultsKey)

    @JvmStatic
    @JvmOverloads
    fun setVaultName(vaultId: String, vaultName: String, context: Context = App.getInstance()) {
        // Each vault id is its own key, so setting a name for an existing id overwrites the
        // previous name.
        getPrefs(context, vaultNamesPrefsName).edit {
            putString(vaultId, vaultName)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun getVaultName(vaultId: String, context: Context = App.getInstance()) =
            getPrefs(context, vaultNamesPrefsName).getStringPref(vaultId)

    @JvmStatic
    @JvmOverloads
    fun setMemberName(trackingId: String, username: String, context: Context = App.getInstance()) {
        // Usernames are keyed by tracking id, and this object offers no getter for them.
        getPrefs(context, vaultMembersPrefsName).edit {
            putString(trackingId, username)
        }
    }

    /**
     * These three keys are public and are not read or written by any method in this object.
     */
    const val shareTabViewCountKey: String = "SHARE_TAB_VIEW_COUNT"
    const val shareTabViewTimeKey: String = "SHARE_TAB_VIEW_TIME"
    const val shareReminderDialogShownKey: String = "SHARE_REMINDER_DIALOG_SHOWN"
}
