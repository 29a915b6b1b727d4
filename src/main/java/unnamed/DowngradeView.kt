/*
 * Display operations that DowngradePresenter calls and that DowngradeDialogFragment implements on
 * its layout and buttons.
 */
package unnamed

interface DowngradeView {
    fun showProgress(done: Int, total: Int, percent: Int)
    fun setTitle(title: String)
    fun showInitialText()
    fun setWifiOnlyChecked(checked: Boolean)
    fun setSpaceRequired(bytes: Long)
    fun setConfirmEnabled(enabled: Boolean)
    fun setSubtitle(subtitle: String)
    fun closeDialog()
}
