package unnamed

/**
 * Keeps the default animation length private and exposes it, in milliseconds, through
 * defaultDuration.
 */
private const val DEFAULT_DURATION_MS = 250L
object AnimationDurations {
    fun defaultDuration() = DEFAULT_DURATION_MS
}
