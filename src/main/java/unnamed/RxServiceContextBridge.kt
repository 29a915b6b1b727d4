/*
 * Extends RxContextBridge with starting an activity from an intent built with the Context.
 */
package unnamed

import android.content.Context
import android.content.Intent

interface RxServiceContextBridge: RxContextBridge {
    fun startActivity(block: (context: Context) -> Intent)
}
