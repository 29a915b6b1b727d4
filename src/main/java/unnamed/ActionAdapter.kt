package unnamed

/**
 * Forwards both arguments unchanged to the wrapped two-argument lambda.
 */
class ActionAdapter(private val action: (Any?, Any?) -> Unit) : duk<Any?, Any?> {
    override fun a(first: Any?, second: Any?) {
        action(first, second)
    }
}
