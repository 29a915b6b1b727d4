/*
 * Holds opaque ARGB color ints; toInt wraps each Long literal into a signed Int.
 */
package unnamed

object ThemeColors {
    @JvmField val grayColor = 0xff555555.toInt()
    @JvmField val redColor = 0xffff5555.toInt()
    @JvmField val accentColor = 0xff55ff55.toInt()
}
