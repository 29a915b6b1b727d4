/*
 * Exposes a two-argument Kotlin lambda as an RxJava Action2 callback.
 */
package unnamed

import rx.functions.Action2

class ActionAdapter(private val action: (Any?, Any?) -> Unit) : Action2<Any?, Any?> {
    override fun call(first: Any?, second: Any?) {
        action(first, second)
    }
}
