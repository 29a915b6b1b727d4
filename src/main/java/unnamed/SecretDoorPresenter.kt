/*
 * Links the secret door settings to its view. onStart pushes the stored enabled flag and door type
 * to the view. Both user actions run only through UpgradeDialogs.runIfUnlocked for the SECRET_DOOR
 * feature.
 */
package unnamed

import com.galtetor.app.App
import com.galtetor.app.secretdoor.SecretDoorTutorialActivity

class SecretDoorPresenter(
        private val activity: LockScreenActivity,
        private val view: SecretDoorView2,
        private val settings: SecretDoorSettings = SecretDoorSettings(App.getInstance()))
    : BasePresenter() {

    fun onToggleSecretDoor() {
        UpgradeDialogs.runIfUnlocked(activity, Feature.SECRET_DOOR) {
            val enabled = settings.isEnabled()
            // Turning the door off happens here. Turning it on instead opens the tutorial with the
            // current type and does not set the flag in this method.
            if (enabled) {
                settings.setEnabled(!enabled)
                view.setChecked(if (enabled) false else true)
            } else {
                activity.startActivityUnlocked(SecretDoorTutorialActivity
                        .newIntent(activity, settings.getDoorType()))
            }
        }
    }

    fun onTypeSelected(type: SecretDoorType) {
        UpgradeDialogs.runIfUnlocked(activity, Feature.SECRET_DOOR) {
            settings.setDoorType(type)
            view.showType(type)
        }
    }

    override fun onStart() {
        view.setChecked(settings.isEnabled())
        view.showType(settings.getDoorType())
    }

    override fun onStop() {
    }


}
