/*
 * Fixed message supplier used for lazy log messages; it always yields "Error".
 */
package unnamed

object ErrorMessageSupplier : () -> String {

    override fun invoke() = errorMessage()

    fun errorMessage(): String = "Error"
}
