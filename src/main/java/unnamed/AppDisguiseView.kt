/*
 * Filled by the presenter in order: the full list first, then the current choice.
 */
package unnamed

interface AppDisguiseView : ServiceContextBridge {

    fun setDisguises(disguises: List<SecretDoorType>)
    fun setSelectedDisguise(disguise: SecretDoorType)

}
