/*
 * Abstracts host operations that need a Context: lifecycle observation, string lookup, finishing,
 * and starting an activity from an intent built with the Context.
 */
package unnamed

import android.content.Context
import android.content.Intent

interface ContextBridge {
    fun observeLifecycle(): LifecycleProvider<LifecycleEvent>
    fun getStringResource(resId: Int): String
    fun finish()
    fun startActivityWith(block: (Context) -> Intent)
    fun <T> runWithContext(block: (Context) -> T): T
}
