/*
 * View contract for an album picker screen: title, refresh, loading and enabled state, toasts,
 * status messages, dialogs, progress, empty state and closing the screen.
 */
package unnamed

import android.app.DialogFragment
import android.support.annotation.AnyThread
import android.support.annotation.StringRes

interface AlbumPickerView2 : ServiceContextBridge {
    fun setTitleRes(@StringRes titleRes: Int)
    fun setRefreshing(refreshing: Boolean)
    fun setEnabled(enabled: Boolean)
    fun setLoading(loading: Boolean)
    fun showToast(msg: String?)
    fun showMessage(messageStatus: StatusIndicatorView.Status)
    fun showDialog(dialog: DialogFragment, tag: String)

    fun finishView()
    fun showEmptyState()
    fun showProgress()
    fun hideProgress()

    /**
     * Marked AnyThread, so callers may use it from any thread; it hands the block a BaseActivity2
     * and returns whatever the block returns.
     */
    @AnyThread
    fun <R> runOnActivity(block: (BaseActivity2) -> R): R
}
