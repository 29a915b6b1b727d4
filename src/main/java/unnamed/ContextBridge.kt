package unnamed

import android.content.Context
import android.content.Intent

/**
 * Exposes Context-dependent operations as callbacks, so callers never hold a Context themselves.
 */
interface ContextBridge {
    fun observeLifecycle(): dbf<dbp>
    fun getString(resId: Int): String
    fun finish()
    fun startService(block: (Context) -> Intent)
    fun <T> runWithContext(block: (Context) -> T): T
}
