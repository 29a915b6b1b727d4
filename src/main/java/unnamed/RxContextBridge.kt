package unnamed

import android.content.Context
import android.content.Intent
import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.android.FragmentEvent

/**
 * Counterpart of ContextBridge whose lifecycle stream is typed LifecycleProvider<FragmentEvent>.
 */
interface RxContextBridge {
    fun <T> runWithContext(block: (context: Context) -> T): T
    fun startService(block: (context: Context) -> Intent)
    fun observeLifecycle(): LifecycleProvider<FragmentEvent>
}
