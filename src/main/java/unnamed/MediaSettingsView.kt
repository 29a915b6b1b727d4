/*
 * View contract for the media sync settings screen: setters for file counts, storage size, plan
 * and toggles, plus progress indicators, a callback dialog and size prompts, all driven by
 * MediaSettingsPresenter.
 */
package unnamed

interface MediaSettingsView : ServiceContextBridge {
    fun setFileCount(count:Int)
    fun setFileCounts(synced:Int, total:Int)
    fun setNonUploadedFileCount(count:Int)
    fun setStorageSize(size:Long)
    fun setAccountStatus(plan:PlanType)
    fun setSyncEnabled(enabled:Boolean)
    fun setWifiOnly(wifiOnly:Boolean)
    fun setCellularAllowed(roaming:Boolean)
    fun setSpaceSaverEnabled(enabled: Boolean)
    fun showAllSynced()
    fun showUploadProgress(current: Int)
    fun showDownloadProgress(current: Int)
    fun showDialog(context:Feature, callback: () -> Unit)
    fun showDownloadPrompt(size:Long, source:String)
    fun showSpaceSaverPrompt(size:Long, source:String)
}
