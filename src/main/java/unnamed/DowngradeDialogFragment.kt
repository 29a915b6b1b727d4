/*
 * Shows the downgrade confirmation as an AlertDialog with a custom layout that DowngradePresenter
 * fills through the DowngradeView methods. The fragment reads the source, the confirm-only flag
 * and the plan code from its arguments, and uses the plan to pick a tracking event set for the
 * presenter. It forwards lifecycle steps to the presenter in order: restore in onCreate,
 * subscriptions in onResume, save and cancel in their callbacks. OK asks the presenter to
 * downgrade, and the presenter enables that button only once it sees nothing left to download;
 * Cancel and back both reach onCancel.
 */
package unnamed

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatCheckBox
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewSwitcher
import com.galtetor.core.utilities.FileUtils

class DowngradeDialogFragment : PrivateBaseDialogFragment(), DowngradeView {
    /**
     * Built once, on first use. onCreateDialog hands this same instance to the framework, so later
     * getButton calls reach the buttons of the dialog on screen.
     */
    private val alertDialog: AlertDialog by lazy {
        AlertDialog.Builder(privateActivity)
            .setView(layout)
            .setNegativeButton(R.string.cancel, CancelClickListener)
            .setPositiveButton(R.string.ok) { _, _ -> presenter.performDowngrade() }
            .create()
    }
    /**
     * Inflated without a parent so it can be the dialog's custom view. Every findViewById call in
     * this class goes through it.
     */
    val layout: View by lazy {
        LayoutInflater.from(privateActivity).inflate(R.layout.fragment_downgrade_dialog, null, false)
    }

    /**
     * Read from the arguments written by DowngradeDialogFactory.newInstance.
     */
    private val source: String by bindBundleExtra(PremiumTrackingKeys.SOURCE_KEY)
    private val confirmOnly: Boolean by bindBundleExtra(DowngradeDialogFactory.confirmOnlyKey)
    /**
     * Rebuilt from the integer plan code that DowngradeDialogFactory stored.
     */
    private val accountStatus: PlanType by lazy { PlanType.fromCode((getArgument<Number>(DowngradeDialogFactory
            .accountStatusKey) as Number).toInt()).or2(PlanType.BASIC) }
    internal val presenter: DowngradePresenter by lazy {
        // PRO, FREE_PRO, PREMIUM, PREMIUM_UNLIMITED and SHARED_PREMIUM track with
        // spaceSaverTrackedEvents. Any other plan uses upsellTrackedEvents, so the
        // FREE_PREMIUM/TRIAL branch and the else branch give the same result.
        val tracks = when (accountStatus) {
            PlanType.PRO,
            PlanType.FREE_PRO,
            PlanType.PREMIUM,
            PlanType.PREMIUM_UNLIMITED,
            PlanType.SHARED_PREMIUM -> PremiumTrackingKeys.spaceSaverTrackedEvents

            PlanType.FREE_PREMIUM,
            PlanType.TRIAL -> PremiumTrackingKeys.upsellTrackedEvents

            else -> PremiumTrackingKeys.upsellTrackedEvents
        }
        // The fragment is passed twice: once as the lifecycle provider that ends the presenter's
        // subscriptions, and once as the view the presenter updates.
        DowngradePresenter(privateActivity, this, this, tracks, source)
    }
    /**
     * Text colours for the OK button, switched by setConfirmEnabled.
     */
    private val enabledColor = 0xffff4b42.toInt()
    private val disabledColor = 0x42000000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touching presenter here builds it, so restored totals and flags are in place before
        // onResume starts the progress subscriptions.
        presenter.restoreState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Subscriptions start on every resume. bindToLifecycle ends them at the matching pause, so
        // repeated resumes do not stack them.
        presenter.onStart()
        with(layout) {
            findViewById<LinearLayout>(R.id.wifi_only_switch_container).setOnClickListener(WifiOnlyClickListener(this, this@DowngradeDialogFragment))
            // Page 0 of the switcher is shown when only a confirmation is wanted, page 1
            // otherwise.
            findViewById<ViewSwitcher>(R.id.view_switcher).displayedChild = if (confirmOnly) 0 else 1
        }
    }

    override fun onStart() {
        super.onStart();

        with(alertDialog) {
            // Must follow super.onStart, which shows the dialog; AlertDialog buttons do not exist
            // before that. Only the OK text colour is set here, and its enabled state is left to
            // setConfirmEnabled.
            getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(disabledColor)
            getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(DisplayUtils.getColor(privateActivity, R.attr.colorAccent))
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        // The presenter tracks the cancel, stops transfers and restores space saver before the
        // base class handles the cancel.
        presenter.cancelDowngrade()
        super.onCancel(dialog)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.saveState(outState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Returning the lazy dialog forces both it and the layout to be built at this point.
        return alertDialog
    }

    override fun setTitle(title: String) {
        layout.findViewById<TextView>(R.id.title).text = title
    }

    override fun setSubtitle(subtitle: String) {
        layout.findViewById<TextView>(R.id.instructions).text = subtitle
    }

    override fun setConfirmEnabled(enabled: Boolean) {
        // getButton returns null until the dialog has been shown, so calls that arrive earlier
        // change nothing.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)?.let {
            it.isEnabled = enabled
            it.setTextColor(if (enabled) enabledColor else disabledColor)
        }
    }

    override fun showInitialText() {
        with(layout) {
            findViewById<TextView>(R.id.title).text = getString(R.string.lets_do_this)
            findViewById<TextView>(R.id.instructions).text = getString(R.string.download_keep_instructions)
        }
    }

    override fun setWifiOnlyChecked(checked: Boolean) {
        layout.findViewById<AppCompatCheckBox>(R.id.wifi_only_switch).isChecked = checked
    }

    override fun setSpaceRequired(bytes: Long) {
        // Zero is written as a fixed string instead of being passed to the size formatter.
        layout.findViewById<TextView>(R.id.space_required).text = if (bytes == 0L) "0 MB" else FileUtils.formatSizeDecimal(bytes)
    }

    override fun showProgress(done: Int, total: Int, percent: Int) {
        // Status updates can arrive while the fragment is leaving or the dialog is hidden; such
        // updates are dropped.
        if (isDetached || isRemoving || !alertDialog.isShowing) {
            return
        }
        // getString throws IllegalStateException when the fragment is not attached. Swallowing it
        // makes a late update simply stop partway.
        try {
            // Example: done 3 of total 10 with percent 30 shows the bar at 30 with the Wi-Fi
            // switch visible. Once done reaches total, the else branch enables OK, fills the bar
            // to 100 and hides the switch. That branch ignores percent, so a call like
            // showProgress(0, 0, 0) still lands there.
            if (done < total) {
                with(layout) {
                    findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.title).setText(R.string.download_evaluating)
                    findViewById<TextView>(R.id.instructions).setText(R.string.download_keep_instructions)
                    findViewById<TextView>(R.id.remaining_downloads).text = getString(R.string.remaining_downloads, done, total)
                    findViewById<ProgressBar>(R.id.progress_bar).progress = percent
                    findViewById<LinearLayout>(R.id.wifi_only_switch_container).visibility = View.VISIBLE
                }
            } else {
                setConfirmEnabled(true)
                with(layout) {
                    findViewById<TextView>(R.id.title).setText(R.string.download_finish)
                    findViewById<TextView>(R.id.instructions).setText(R.string.download_finish_instructions)
                    // Both counter values are total, whatever done was.
                    findViewById<TextView>(R.id.remaining_downloads).text = getString(R.string.remaining_downloads, total, total)
                    findViewById<ProgressBar>(R.id.progress_bar).progress = 100
                    findViewById<LinearLayout>(R.id.wifi_only_switch_container).visibility = View.GONE
                }
            }
        } catch (ex: IllegalStateException) {
            // ignored
        }
    }

    override fun closeDialog() {
        // The hosting activity is finished too, so closing the dialog ends the whole screen.
        dismiss()
        privateActivity.finish()
    }
}
