package unnamed

import android.content.Context
import android.content.Intent
import com.galtetor.app.App
import com.galtetor.app.monetization.UpsellActivity

// Generates intents for launching upsell dialogs.
object UpsellIntents {

private val ACCOUNT_STATUS_KEY = "account-status"
/**
 * The same keys are used to write the extras here and, through the getters below, to read them.
 */
private val HARD_UPSELL_KEY = "hard-upsell"

@JvmStatic fun getHardUpsellKey(): String = HARD_UPSELL_KEY

@JvmStatic fun getAccountStatusKey(): String = ACCOUNT_STATUS_KEY

/**
 * Generate a hard upsell intent.
 * @param context calling method's context
 * @param source the reason for the upsell
 * @param accountStatus the account type for the current account
 * @return the intent to launch the upsell dialog
 */
@JvmStatic @JvmOverloads fun hardUpsellIntent(context: Context, source: String, accountStatus: PlanType = App.getAccountManager().getPlan()): Intent {
    // The hard flag is stored as a boolean extra under HARD_UPSELL_KEY.
    return createUpsellIntent(context, source, accountStatus, true)
}

/**
 * Generate a soft upsell intent.
 * @param context calling method's context
 * @param source the reason for the upsell
 * @param accountStatus the account type for the current account
 * @return the intent to launch the upsell dialog
 */
@JvmStatic @JvmOverloads fun softUpsellIntent(context: Context, source: String, accountStatus: PlanType = App.getAccountManager().getPlan()): Intent
        = createUpsellIntent(context, source, accountStatus, false)

private fun createUpsellIntent(context: Context, source: String,
                               accountStatus: PlanType,
                               hardUpsell: Boolean): Intent {
    // The plan type is stored by its code(), not as the enum.
    return Intent(context, UpsellActivity::class.java)
            .putExtra(ACCOUNT_STATUS_KEY, accountStatus.code())
            .putExtra(PremiumTrackingKeys.SOURCE_KEY, source)
            .putExtra(HARD_UPSELL_KEY, hardUpsell)
}
}
