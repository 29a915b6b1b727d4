/*
 * Extends ContextBridge with starting an activity unlocked, from an intent built with the Context.
 */
package unnamed

import android.content.Context
import android.content.Intent

interface ServiceContextBridge: ContextBridge {
    fun startActivityUnlockedWith(block: (Context) -> Intent)
}
