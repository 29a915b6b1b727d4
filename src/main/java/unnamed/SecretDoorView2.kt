package unnamed

/**
 * View to show current secret door status and allow the
 * user to activate secret door.
 */
interface SecretDoorView2 : SwitchView {

    /**
     * Shows the selected door type.
     */
    fun showType(type: SecretDoorType)
}
