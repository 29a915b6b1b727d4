/*
 * Computes its string once on first use, then reuses it.
 */
package unnamed

class LazyString(private val initializer: () -> String) {
    val string by lazy(initializer)

    override fun toString(): String = string

}
