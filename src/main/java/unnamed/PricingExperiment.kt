/*
 * Singleton pricing experiment. When the class is first used, its companion builds the instance,
 * fixed product details and the upsell and downgrade event sets, and the instance's getters hand
 * these out. Assignment is limited to one app edition and plan, and usesAltPlans reads a flag from
 * whatever assignment is stored.
 */
package unnamed

import android.content.Context
import com.galtetor.app.App

class PricingExperiment private constructor() : Experiment() {

    override val experimentName: String get() {
        return Companion.experimentName
    }

    override val analyticsName: String get() {
        return Companion.experimentGroup
    }

    /**
     * Only users on the PHOTOS edition with the FREE_PREMIUM plan reach the base assignment; all
     * others stay unassigned here.
     */
    override fun assign(switchboard: SwitchboardConfig, context: Context) {
        if (flavor == AppEdition.PHOTOS
            && App.getAccountManager().plan == PlanType.FREE_PREMIUM) {
            super.assign(switchboard, context)
        }
    }

    fun usesAltPlans(): Boolean {
        // Returns false when no assignment is stored or the assignment lacks the flag.
        return this.loadAssignment()?.optBoolean("use-alt-plans") ?: false
    }

    val upsellEvents: EventSet get() {
        // The assertion holds because the companion init sets this before the only instance is
        // created or returned.
        return Companion.upsellEvents!!
    }

    val downgradeEvents: DowngradeEvents get() {
        return Companion.downgradeEvents!!
    }

    companion object {
        private var experimentName = "pricing-experiment"
        private var experimentGroup = "calm_pricing"
        lateinit var monthlyProduct: ProductDetails
        lateinit var annualProduct: ProductDetails
        lateinit var lifetimeProduct: ProductDetails

        lateinit var instance: PricingExperiment
        private var upsellEvents: EventSet? = null
        private var downgradeEvents: DowngradeEvents? = null

        init {
            // The instance is created first because the event sets below are built with its
            // createEvent.
            instance = PricingExperiment()
            experimentName = "pricing-experiment"
            experimentGroup = "calm_pricing"

            monthlyProduct = ProductDetails(ProductFactory.create("galtetor_premium_monthly_9.99",
                "$9.99", "USD", "Example Pro", "1 month", true,
                9990000L), false)
            // The annual product comes from the app flavor, while the monthly and lifetime
            // products are fixed.
            annualProduct = flavor.annualProduct()
            lifetimeProduct = ProductDetails(ProductFactory.create("galtetor_premium_lifetime_149.99",
                "$149.99", "USD", "Example Pro", "Lifetime", false,
                149990000L), false)

            val upsellBuy = instance!!.createEvent("UPSELL_BUY")
            val upsellView = instance!!.createEvent("UPSELL_VIEW")
            val upsellDowngrade = instance!!.createEvent("UPSELL_DOWNGRADE")

            upsellEvents = EventSet(upsellBuy, upsellView, upsellDowngrade)

            val downgradeCancel = instance!!.createEvent("DOWNGRADE_CANCEL")
            val downgradeBuy = instance!!.createEvent("DOWNGRADE_BUY")
            val downgradeView = instance!!.createEvent("DOWNGRADE_VIEW")
            val downgradeDowngrade = instance!!.createEvent("DOWNGRADE_DOWNGRADE")

            downgradeEvents = DowngradeEvents(downgradeBuy, downgradeView, downgradeDowngrade, downgradeCancel)
        }
    }
}
