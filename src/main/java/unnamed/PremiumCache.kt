package unnamed

/**
 * The premium status last acted on in this process, so a screen reacts to a change only once.
 * Null until the first status is stored.
 */
object PremiumCache {
    @Volatile
    private var premium: Boolean? = null

    @JvmStatic
    fun get(): Boolean? = premium

    @JvmStatic
    fun set(value: Boolean?) {
        premium = value
    }
}
