package unnamed

private const val DEFAULT_DURATION_MS = 250L
/**
 * Exposes the 250 ms default as a Long.
 */
val defaultDuration get() = DEFAULT_DURATION_MS
