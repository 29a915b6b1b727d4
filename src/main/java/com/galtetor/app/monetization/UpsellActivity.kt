/*
 * Hosts the premium upsell screen and hands its decisions to a PurchasePresenter picked from two
 * intent extras: whether the upsell is hard, and the account's plan. The presenter is created
 * lazily and first touched in onCreate, after the layout is set. User taps go to presenter calls,
 * and the presenter drives the screen back through the PurchaseView overrides. Lifecycle events
 * and activity results are forwarded to the presenter, and PricingExperiment tracking is started
 * in onCreate and ended in refresh, both only for FREE_PREMIUM or TRIAL accounts.
 */
package com.galtetor.app.monetization

import android.app.Dialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper

import com.galtetor.app.App
import com.galtetor.app.main.view.MainActivity

import unnamed.PlanType
import android.support.v7.app.AlertDialog
import unnamed.flavor
import unnamed.BadgeDrawable
import rx.functions.Func2
import unnamed.DialogHelper
import unnamed.DisplayUtils
import unnamed.DowngradeDialogFactory
import unnamed.LockScreenActivity
import unnamed.PhotoSetupPresenter
import unnamed.PremiumFaq
import unnamed.PremiumFaqAdapter
import unnamed.PremiumFeature
import unnamed.PremiumFeatureAdapter
import unnamed.PremiumTrackingKeys
import unnamed.PricingExperiment
import unnamed.ProductDetails
import unnamed.PurchasePresenter
import unnamed.PurchaseView
import unnamed.R
import unnamed.SharedPremiumPresenter
import unnamed.SpaceSaverPresenter
import unnamed.TrialPresenter
import unnamed.UpsellDowngradePresenter
import unnamed.UpsellIntents
import unnamed.bindActivityExtra
import unnamed.bindActivityExtraWithDefault
import unnamed.getFormattedString
import unnamed.inflate
import unnamed.getColorCompat
import unnamed.themeAttr

class UpsellActivity : LockScreenActivity(), PurchaseView {
    /**
     * When the launching intent carries no hard-upsell extra, this defaults to true, so the screen
     * acts as a hard upsell.
     */
    private val hardUpsellDelegate = bindActivityExtraWithDefault(UpsellIntents.getHardUpsellKey(), true)
    private val sourceDelegate = bindActivityExtra<String>(PremiumTrackingKeys.SOURCE_KEY)

    /**
     * Reads the account status extra as a number and maps it through PlanType.fromCode, with
     * PlanType.BASIC passed to or2 as the alternative.
     */
    private val accountStatusLazy = lazy { PlanType.fromCode(getArgument<Number>(UpsellIntents.getAccountStatusKey()).toInt()).or2(PlanType.BASIC) }
    /**
     * Built on first access of presenter, so it must not be read before the extras are available.
     * Example: hardUpsell false with a TRIAL account gives TrialPresenter, while hardUpsell true
     * with TRIAL gives SpaceSaverPresenter with the no-ads events.
     */
    private val presenterLazy = lazy {
        if (hardUpsell) {
            // hard upsell
            when (accountStatus) {
                // Paid or shared plans get the space-saver presenter with the trial event set.
                PlanType.PRO,
                PlanType.FREE_PRO,
                PlanType.PREMIUM,
                PlanType.PREMIUM_UNLIMITED,
                PlanType.SHARED_PREMIUM -> SpaceSaverPresenter(this, this, PremiumTrackingKeys.trialEvents, source)
                PlanType.FREE_PREMIUM,
                PlanType.TRIAL -> SpaceSaverPresenter(this, this, PremiumTrackingKeys.noAdsEvents, source)
                else -> UpsellDowngradePresenter(this, this, source)
            }
        } else {
            // soft upsell
            when (accountStatus) {
                // In the soft branch, FREE_PREMIUM joins the paid plans and gets
                // SharedPremiumPresenter.
                PlanType.PRO,
                PlanType.FREE_PRO,
                PlanType.PREMIUM,
                PlanType.FREE_PREMIUM,
                PlanType.PREMIUM_UNLIMITED,
                PlanType.SHARED_PREMIUM -> SharedPremiumPresenter(this, this, source)
                // Plans not matched here, such as BASIC, get PhotoSetupPresenter.
                PlanType.TRIAL -> TrialPresenter(this, this, source)
                else -> PhotoSetupPresenter(this, this, source)
            }
        }
    }

    /**
     * Holds the current progress dialog so setLoading can avoid stacking a second one and can
     * dismiss it later.
     */
    private var progressDialog: Dialog? = null

    private val hardUpsell: Boolean by hardUpsellDelegate
    private val source: String by sourceDelegate
    private val accountStatus: PlanType by accountStatusLazy
    private val presenter: PurchasePresenter by presenterLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upsell)

        // SpaceSaverPresenter is only built for FREE_PREMIUM or TRIAL in the hard branch, so this
        // block runs only on a hard upsell. Reading presenter here also creates it.
        if ((accountStatus == PlanType.FREE_PREMIUM || accountStatus == PlanType.TRIAL) && presenter is SpaceSaverPresenter) {
            PricingExperiment.instance.trackStart()
            if (PricingExperiment.instance.usesAltPlans()) {
                // Inflate the upsell for buying lifetime, annual, or monthly
                val flipper = findViewById<ViewFlipper>(R.id.buy_flipper)
                // A ViewStub can be inflated only once. This runs once per activity instance, so
                // the buy options are inflated a single time.
                val upsellBuy = findViewById<ViewStub>(R.id.buy_options_stub).inflate()
                // Lifetime shows its full price, while yearly and monthly show a per-month price,
                // with the yearly total added in a separate line.
                upsellBuy.findViewById<TextView>(R.id.lifetime_price).text = PricingExperiment.lifetimeProduct.price
                upsellBuy.findViewById<TextView>(R.id.yearly_price).text = PricingExperiment.annualProduct.monthlyPrice
                upsellBuy.findViewById<TextView>(R.id.yearly_price_per_year).text = getFormattedString(R.string.yearly_price, PricingExperiment.annualProduct.price)
                upsellBuy.findViewById<TextView>(R.id.monthly_price).text = PricingExperiment.monthlyProduct.monthlyPrice

                upsellBuy.findViewById<CardView>(R.id.buy_monthly).setOnClickListener {
                    presenter.buy(PricingExperiment.monthlyProduct)
                }

                upsellBuy.findViewById<CardView>(R.id.buy_yearly).setOnClickListener {
                    presenter.buy(PricingExperiment.annualProduct)
                }

                upsellBuy.findViewById<CardView>(R.id.buy_lifetime).setOnClickListener {
                    presenter.buy(PricingExperiment.lifetimeProduct)
                }


                // Switches the flipper to its second child so the inflated plan choices are shown
                // instead of the default buy view.
                flipper.displayedChild = 1
            }
        }

        findViewById<AppCompatButton>(R.id.buy).setOnClickListener {
            // The main buy button always offers flavor's annual product, whatever the experiment
            // shows.
            presenter.buy(flavor.annualProduct())
        }

        findViewById<CardView>(R.id.downgrade).setOnClickListener {
            // A tap on the downgrade card is handed to presenter.showProgress.
            presenter.showProgress()
        }

        findViewById<AppCompatButton>(R.id.share_premium).setOnClickListener {
            presenter.onDismiss()
        }

        findViewById<RecyclerView>(R.id.benefitList).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Nested scrolling is turned off so this list does not scroll on its own inside the
        // screen.
        findViewById<RecyclerView>(R.id.benefitList).setNestedScrollingEnabled(false)
        val adapter = PremiumFeatureAdapter()
        // The presenter becomes the adapter's listener, so taps on benefit rows reach it.
        adapter.listener = presenter
        findViewById<RecyclerView>(R.id.benefitList).adapter = adapter

        findViewById<RecyclerView>(R.id.faqList).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.faqList).setNestedScrollingEnabled(false)
        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }
        if (hardUpsell) {
            // A hard upsell hides the back arrow. The system back key still goes through
            // onBackPressed.
            findViewById<ImageView>(R.id.back).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Each lifecycle callback calls super first and then forwards to the presenter.
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The presenter gets the first chance at the result. super sees it only when the presenter
        // returns false.
        if (!presenter.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun usesAppTheme(): Boolean {
        return false
    }

    override fun getDarkThemeRes(): Int {
        // The dark theme resolves to the light one, so this screen looks the same in both modes.
        return getLightThemeRes()
    }

    override fun onBackPressed() {
        // Leaving a hard upsell ends the app through App.goHome instead of returning to the previous
        // screen.
        if (hardUpsell) {
            App.goHome()
        } else {
            super.onBackPressed()
        }
    }

    override fun showTitle(titleRes: Int) {
        // Despite its name, this sets the banner image to a BadgeDrawable built from the given
        // resource and the theme's saverLogo attribute.
        findViewById<ImageView>(R.id.banner).setImageDrawable(BadgeDrawable(this, titleRes, themeAttr(R.attr.saverLogo)))
    }

    override fun showIcon(headlineRes: Int) {
        findViewById<TextView>(R.id.headlineView).setText(headlineRes)
    }

    override fun setProgressText(buyTitle: Int) {
        findViewById<TextView>(R.id.subtitle).setText(buyTitle)
    }

    override fun setTitle(subhead: String) {
        findViewById<TextView>(R.id.subtitle).text = subhead
    }

    override fun showProduct(product: ProductDetails) {
        findViewById<TextView>(R.id.price).text = getString(R.string.per_month_price, product.monthlyPrice)
    }

    override fun setActionEnabled(enabled: Boolean) {
        // Toggles only the price text, not any button's enabled state.
        findViewById<TextView>(R.id.price).visibility = if (enabled) View.VISIBLE else View.GONE
    }

    override fun setDowngradeVisible(visible: Boolean) {
        findViewById<LinearLayout>(R.id.downgradeContainer).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showOptions(faqs: List<PremiumFaq>) {
        findViewById<RecyclerView>(R.id.faqList).adapter = PremiumFaqAdapter(faqs.toMutableList())
        // Top padding of 24dp is added only when there are FAQs and the downgrade container is
        // hidden. setDowngradeVisible must run before this call for the padding to come out right.
        // Example: with two FAQs and the container GONE, the top padding is 24dp; with the
        // container VISIBLE, it is 0.
        if (faqs.isNotEmpty() && findViewById<LinearLayout>(R.id.downgradeContainer).visibility != View.VISIBLE) {
            findViewById<RecyclerView>(R.id.faqList).setPadding(0, DisplayUtils.dpToPx(this, 24), 0, 0)
        } else {
            findViewById<RecyclerView>(R.id.faqList).setPadding(0, 0, 0, 0)
        }
    }

    override fun setLoading(loading: Boolean) {
        if (loading) {
            // A new dialog is shown only if none exists or the old one is no longer showing. The
            // dialog is indeterminate and cannot be cancelled by the user.
            if (progressDialog == null || progressDialog?.isShowing == false) {
                progressDialog = ProgressDialog.show(this,
                        getString(R.string.restore_dialog_title),
                        getString(R.string.plain_progress_message),
                        true,
                        false)
            }
        } else {
            DialogHelper.dismissQuietly(progressDialog)
            // Cleared after dismissing so the next setLoading(true) creates a fresh dialog.
            progressDialog = null
        }
    }

    override fun setCancelable(closeable: Boolean) {
        // Despite the parameter name, this shows or hides the main buy button.
        findViewById<AppCompatButton>(R.id.buy).visibility = if (closeable) View.VISIBLE else View.GONE
    }

    override fun setButtonEnabled(visible: Boolean) {
        findViewById<LinearLayout>(R.id.share_container).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setPremiumVisible(visible: Boolean) {
        // Changes only whether the share button is enabled, not whether it is visible.
        findViewById<AppCompatButton>(R.id.share_premium).isEnabled = visible
    }

    override fun setTitleRes(buttonText: Int) {
        findViewById<AppCompatButton>(R.id.share_premium).setText(buttonText)
    }

    override fun setButtonLabel(buttonSubhead: Int) {
        findViewById<TextView>(R.id.share_premium_subhead).setText(buttonSubhead)
    }

    override fun showLabel(bottomLabel: String?) {
        // A null label hides the email text entirely instead of showing it empty.
        if (bottomLabel == null) {
            findViewById<TextView>(R.id.shared_premium_email).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.shared_premium_email).visibility = View.VISIBLE
            findViewById<TextView>(R.id.shared_premium_email).text = bottomLabel
        }
    }

    override fun setLinkHandler(onSubmit: (View, String) -> Boolean) {
        // Opens an input dialog and wraps the Kotlin callback in an RxJava Func2, so the dialog's
        // result is whatever onSubmit returns.
        DialogHelper.showInputDialog(this, R.string.share_premium_input_prompt,
                R.string.share_premium_action,
                Func2 { v, entry ->
                    onSubmit.invoke(v, entry)
                })
    }

    override fun setDismissAction(onSubmit: (DialogInterface) -> Unit) {
        // Skipped while the activity is finishing, since showing a dialog then could fail. The
        // callback runs only on the positive button; the negative button just closes the dialog.
        if (!isFinishing) {
            val dialog = AlertDialog.Builder(this)
                    .setTitle(R.string.share_premium_exit_confirm)
                    .setMessage(R.string.share_premium_exit_confirm_desc)
                    .setPositiveButton(R.string.dialog_btn_ok) { d, _ -> onSubmit.invoke(d) }
                    .setNegativeButton(R.string.no, null)
                    .create()
            dialog.show()
            // Tinting comes after show() because an AlertDialog's buttons do not exist until it is
            // shown.
            DialogHelper.tintButtons(dialog, this)
        }
    }

    override fun showMessageDismissable(title: Int, message: Int, finishOnDismiss: Boolean) {
        val dialog = DialogHelper.showAlertDialog(this, title, message)
        // The helper may return no dialog, and in that case nothing here is changed.
        if (dialog != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.dialog_btn_ok)
            if (finishOnDismiss) {
                // Closing the dialog in any way finishes the activity.
                dialog.setOnDismissListener { finish() }
            }
        }
    }

    override fun hideProgress() {
        // Shows a short unknown-product error toast, and nothing else.
        Toast.makeText(this, R.string.purchase_error_unknown_product, Toast.LENGTH_SHORT).show()
    }

    override fun showBenefit(benefit: PremiumFeature) {
        // Only four features have a detail layout. Any other feature gives null and no dialog.
        val view = when (benefit) {
            PremiumFeature.BIGGER_PRIVATE_CLOUD -> inflate(R.layout.benefit_dialog_private_cloud, null)
            PremiumFeature.SPACE_SAVER -> inflate(R.layout.benefit_dialog_space_saver, null)
            PremiumFeature.TRASH_RECOVERY -> inflate(R.layout.benefit_dialog_trash_recovery, null)
            PremiumFeature.USE_EVERY_FEATURE -> inflate(R.layout.benefit_dialog_all_features, null)
            else -> null
        }
        if (view != null) {
            try {
                AlertDialog.Builder(this)
                        .setView(view)
                        .setCancelable(true)
                        .show()
            } catch (ignored: WindowManager.BadTokenException) {
                // if the window has already been destroyed, we should just discard this message
            }
        }

    }

    override fun refresh() {
        if (accountStatus == PlanType.FREE_PREMIUM || accountStatus == PlanType.TRIAL) {
            // Ends the pricing experiment under the same plan condition that started it in
            // onCreate.
            PricingExperiment.instance.trackEnd()
        }
        DialogHelper.showDismissableDialog(this,
                DialogInterface.OnDismissListener {
                    val intent = MainActivity.newIntent(this)
                    // Clearing the task makes MainActivity the only screen left, and finish() then
                    // closes this one.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivityUnlocked(intent)
                    finish()
                }
        )
    }

    override fun setProgressVisible(visible: Boolean) {
        // The dialog factory gets the inverse of visible, together with the source and plan. The
        // fragment is tagged "downgrade".
        DialogHelper.showFragment(this, DowngradeDialogFactory.newInstance(source, !visible, accountStatus), "downgrade")
    }

    override fun showMessage(title: Int, message: Int) {
        // The message resource also serves as the quantity passed to getQuantityText.
        findViewById<TextView>(R.id.subtitle).text = DisplayUtils.getQuantityText(this, title, message, message)
    }

}
