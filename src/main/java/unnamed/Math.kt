package unnamed

/**
 * Constrains this value to be within the specified range.
 */
fun Int.clamp(min: Int, max: Int): Int = Math.min(max, Math.max(min, this))
