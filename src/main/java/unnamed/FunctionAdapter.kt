/*
 * Exposes a one-argument Kotlin lambda as an RxJava Func1 mapping.
 */
package unnamed

import rx.functions.Func1

class FunctionAdapter(private val function: (Any?) -> Any?) : Func1<Any?, Any?> {
    override fun call(first: Any?): Any? {
        return function(first)
    }
}
