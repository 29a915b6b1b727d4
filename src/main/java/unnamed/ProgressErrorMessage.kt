/*
 * Supplies the fixed log text used when the progress dialog cannot be shown.
 */
package unnamed

object ProgressErrorMessage : () -> String {
    override fun invoke(): String = describe()

    fun describe(): String = "Couldn't show share progress dialog"
}
