/*
 * Adapts a Kotlin lambda to Runnable, so run() just invokes the wrapped action.
 */
package unnamed

class ActionRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }
}
