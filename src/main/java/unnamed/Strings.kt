package unnamed

/**
 * Returns at most the first [count] characters of this string.
 */
fun String.take(count: Int): String = if (this.length > count) this.substring(0, count) else this
