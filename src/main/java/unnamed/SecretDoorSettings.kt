/*
 * Keeps the secret door's enabled flag, chosen type and change-icon flag in preferences from
 * BasePreferences. For the MORPHEUS flavor it also switches launcher alias components so the
 * installed icon matches the chosen door. Only setChangeIcon touches components. setDoorType
 * stores the type alone, so the icon follows a new type on the next setChangeIcon(true).
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import com.galtetor.app.App

class SecretDoorSettings(
        private val context: Context = App.getInstance(),
        private val accountManager: AccountManager2 = App.getAccountManager()) : BasePreferences(context) {
    companion object {
        private val KEY_ENABLED = "pref_secret_door"
        private val KEY_TYPE = "pref_secret_door_type"
        private val KEY_CHANGE_ICON = "pref_secret_door_change_icon"
    }

    fun isEnabled(): Boolean {
        // `&&` binds tighter than `||`, so MORPHEUS is always enabled. Other flavors need both the
        // feature and the stored flag.
        return flavor == AppEdition.MORPHEUS ||
                accountManager.hasFeature(Feature.SECRET_DOOR) &&
                prefs.getBoolean(KEY_ENABLED, false)
    }

    fun setEnabled(@SuppressWarnings("SameParameterValue") enabled: Boolean) {
        editor.putBoolean(KEY_ENABLED, enabled).apply()
    }

    fun getDoorType(): SecretDoorType {
        // The default depends on flavor: CALCULATOR for MORPHEUS, SCANNER otherwise. A stored id
        // matching no type falls back to SCANNER.
        return typeForId(prefs.getInt(
                KEY_TYPE,
                if (flavor == AppEdition.MORPHEUS) SecretDoorType.CALCULATOR.id else SecretDoorType.SCANNER.id))
    }

    fun setDoorType(type: SecretDoorType) {
        editor.putInt(KEY_TYPE, type.id).apply()
    }

    fun setChangeIcon(change: Boolean) {
        editor.putBoolean(KEY_CHANGE_ICON, change).apply()
        updateComponents(change)
    }

    /**
     * Enable/disable components based on whether change icon is turned on,
     * and the type door selected if necessary.
     */
    private fun updateComponents(changeIcon: Boolean) {
        // Null means no door alias. The normal launcher alias stays enabled and all door aliases
        // are disabled.
        applyComponentState(if (changeIcon) getDoorType() else null)
    }

    /**
     * Enable component of id componentIdToEnable, disable others.
     */
    private fun applyComponentState(componentIdToEnable: SecretDoorType?) {
        // Other flavors leave components untouched.
        if (flavor == AppEdition.MORPHEUS) {
            val pm = context.packageManager

            // Enable new icon
            pm.setComponentEnabledSetting(
                    componentName(componentIdToEnable),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP)

            // Disable others
            SecretDoorType.values()
                    .filter { it != componentIdToEnable }
                    .forEach {
                        // With CALCULATOR chosen, this disables SCANNER. With null chosen, it
                        // disables both door aliases.
                        pm.setComponentEnabledSetting(
                                componentName(it),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP)
                    }

            // Disable the normal alias if type requested.
            if (componentIdToEnable != null) {
                pm.setComponentEnabledSetting(
                        componentName(null),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP)
            }

        }
    }

    /**
     * Same lookup as secretDoorTypeFromId, with SCANNER as the fallback.
     */
    private fun typeForId(id: Int): SecretDoorType {
        return SecretDoorType.values().firstOrNull { it.id == id } ?: SecretDoorType.SCANNER
    }

    private fun componentName(type: SecretDoorType?): ComponentName {
        // Null selects the normal launcher alias class.
        val className: String = type?.alias ?:
                "com.getkeepsafe.familyvault.NormalLaunchAlias"
        return ComponentName(context, className)
    }
}
