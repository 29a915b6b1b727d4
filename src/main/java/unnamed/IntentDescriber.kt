/*
 * Lazily builds a log message naming an intent's action and type.
 */
package unnamed

internal class IntentDescriber(private val action: String, private val type: String) : () -> String {
    override fun invoke(): String = describe()

    fun describe(): String = "intent with action $action and type $type"
}
