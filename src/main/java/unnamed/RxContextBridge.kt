package unnamed

import android.content.Context
import android.content.Intent

/**
 * Counterpart of ContextBridge whose lifecycle stream is typed dbf<dbq>.
 */
interface RxContextBridge {
    fun <T> runWithContext(block: (context: Context) -> T): T
    fun startService(block: (context: Context) -> Intent)
    fun observeLifecycle(): dbf<dbq>
}
