/*
 * Holds the install-referrer broadcast action name and the UTM parameter keys read from a
 * referrer.
 */
package unnamed

object ReferrerConstants {
    @JvmField val installReferrerAction = "com.android.vending.INSTALL_REFERRER"
    @JvmField val utmSourceKey = "utm_source"
    @JvmField val utmMediumKey = "utm_medium"
    @JvmField val utmTermKey = "utm_term"
}
