package unnamed

import com.galtetor.app.App

/**
 * Where screens read the account's premium status when deciding on premium prompts.
 */
object IntroController {
    @JvmField
    val premiumStatus = PremiumStatus()

    class PremiumStatus {
        /**
         * The account's premium status now; read fresh on every call.
         */
        fun get(): Boolean = App.getAccountManager().isPremium
    }
}
