/*
 * On attach, sends every SecretDoorType value to the view, then marks the type read from
 * secretDoorSettings as selected.
 */
package unnamed

class AppDisguisePresenter(private val secretDoorSettings: SecretDoorSettings = SecretDoorSettings())
    : Presenter<AppDisguiseView>() {

    override fun attachView(view: AppDisguiseView) {
        super.attachView(view)
        view.setDisguises(SecretDoorType.values().toList())
        view.setSelectedDisguise(secretDoorSettings.getDoorType())
    }

}
