package unnamed

import android.content.DialogInterface
import android.view.View

/**
 * The screen operations the purchase presenter drives. setLoading brackets server checks,
 * showMessageDismissable reports failures, and refresh follows a valid purchase. showProduct and
 * showBenefit render offers.
 */
interface PurchaseView : ServiceContextBridge {
    fun showMessage(title: Int, message: Int)
    /**
     * The presenter always passes cancelable as false for its error dialogs.
     */
    fun showMessageDismissable(title: Int, message: Int, cancelable: Boolean)
    fun showBenefit(benefit: PremiumFeature)
    fun showProduct(product: ProductDetails)
    fun setLinkHandler(handler: (View, String) -> Boolean)
    fun showOptions(featureItems: List<PremiumFaq>)
    fun showTitle(titleRes: Int)
    fun setTitle(title: String)
    fun showLabel(label: String?)
    fun setActionEnabled(b: Boolean)
    fun showIcon(iconRes: Int)
    fun setDismissAction(function: (DialogInterface) -> Unit)
    fun setDowngradeVisible(visible: Boolean)
    fun setProgressText(titleRes: Int)
    /**
     * Set to true when a check starts and set to false on the main thread once a result branch
     * runs.
     */
    fun setLoading(loading: Boolean)
    fun setTitleRes(titleRes: Int)
    fun setCancelable(cancelable: Boolean)
    fun setButtonLabel(labelRes: Int)
    fun setButtonEnabled(enabled: Boolean)
    fun setPremiumVisible(visible: Boolean)
    fun setProgressVisible(visible: Boolean)
    fun hideProgress()
    fun refresh()
}
