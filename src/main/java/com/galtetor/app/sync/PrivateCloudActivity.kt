/*
 * Settings screen for cloud backup and space saving that acts as the view for a presenter. Taps on
 * toggles and buttons go to the presenter, and the presenter sends state back through the view
 * callbacks, which set text, switches, progress and dialogs. Both collapsible info sections are
 * wired by one shared setup routine. Several callbacks share one action label area and one
 * two-page button switcher, so the callback that runs last decides the label, its colour and which
 * button page shows. The saved-space figure remembers the value last shown and animates from it to
 * each new value, cancelling any animation still running.
 */
package com.galtetor.app.sync

import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewSwitcher
import com.galtetor.app.R
import com.galtetor.app.base.widget.CollapsingLayout
import com.galtetor.core.utilities.FileUtils
import android.support.v7.app.AlertDialog
import unnamed.AppExecutors
import unnamed.DialogHelper
import unnamed.Feature
import unnamed.MediaSettingsPresenter
import unnamed.MediaSettingsView
import unnamed.PlanType
import unnamed.PresenterAppCompatActivity
import unnamed.R2
import unnamed.UpgradeDialogs
import android.support.v4.content.ContextCompat
import unnamed.getQuantityText
import unnamed.inflate

class PrivateCloudActivity : PresenterAppCompatActivity<MediaSettingsView, MediaSettingsPresenter>(), MediaSettingsView {
    /**
     * Sentinel meaning no size has been shown yet; it is negative, so the previousSpace < 0 check
     * in setStorageSize treats the first real value as needing no animation.
     */
    private val NO_VALUE: Long = -1

    /**
     * Kept so that a newer size can cancel the animation still running before a new one starts.
     */
    private var spaceAnimator: ValueAnimator? = null
    /**
     * The value the current animation starts from, or NO_VALUE before any size has arrived.
     */
    private var previousSpace = NO_VALUE
    /**
     * The latest size received, used to drop repeats and as the start of the next animation.
     */
    private var currentSpace = NO_VALUE

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, PrivateCloudActivity::class.java)
        }
    }

    override fun createPresenter(): MediaSettingsPresenter {
        return MediaSettingsPresenter()
    }

    /**
     * setupViews must run after setContentView, because every findViewById lookup needs the
     * inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_storage_settings)
        setupToolbar(findViewById(R2.id.toolbar))
        setupViews()
    }

    /**
     * Both collapsible sections get identical wiring; the other buttons mostly forward the user's
     * intent to the presenter, which reports the resulting state back through the view callbacks.
     */
    private fun setupViews() {
        // Initialize pc_collapsing_layout
        val collapsingLayout = findViewById<CollapsingLayout>(R2.id.pc_collapsing_layout)
        val expandButton = findViewById<Button>(R2.id.pc_expand_button)
        val expandButtonIcon = findViewById<ImageView>(R2.id.pc_expand_button_icon)
        val learnMoreButton = findViewById<Button>(R2.id.pc_learn_more_button)
        val learnMoreSpacer = findViewById<View>(R2.id.pc_learn_more_spacer)
        setupCollapsing(collapsingLayout, expandButton, expandButtonIcon, learnMoreButton, learnMoreSpacer)

        // Initialize ss_collapsing_layout
        val spaceSaverCollapsingLayout = findViewById<CollapsingLayout>(R2.id.ss_collapsing_layout)
        val spaceSaverExpandButton = findViewById<Button>(R2.id.ss_expand_button)
        val spaceSaverExpandButtonIcon = findViewById<ImageView>(R2.id.ss_expand_button_icon)
        val spaceSaverLearnMoreButton = findViewById<Button>(R2.id.ss_learn_more_button)
        val spaceSaverLearnMoreSpacer = findViewById<View>(R2.id.ss_learn_more_spacer)
        setupCollapsing(spaceSaverCollapsingLayout,
                spaceSaverExpandButton,
                spaceSaverExpandButtonIcon,
                spaceSaverLearnMoreButton,
                spaceSaverLearnMoreSpacer)


        // The row's button flips the switch itself and then passes the switch's new checked state
        // to the presenter.
        findViewById<Button>(R2.id.wifi_button).setOnClickListener {
            val switch = findViewById<SwitchCompat>(R2.id.wifi_toggle_button)
            switch.toggle()
            presenter.setWifiOnly(switch.isChecked)
        }
        // The space saver switch is not flipped here; the presenter decides what happens, and the
        // switch changes only when it calls setSpaceSaverEnabled.
        findViewById<Button>(R2.id.ss_toggle_button).setOnClickListener {
            presenter.requestSpaceSaverDialog()
        }
        // Sends the opposite of the switch's current state but leaves the switch alone; it changes
        // only when the presenter calls setSyncEnabled.
        findViewById<Button>(R2.id.backup_button).setOnClickListener {
            presenter.setSyncEnabled(!findViewById<SwitchCompat>(R2.id.backup_toggle_button).isChecked)
        }

        findViewById<AppCompatButton>(R2.id.upsell_button).setOnClickListener {
            presenter.openStorageSettings()
        }

        // The dialog returned by buildUpsellDialog is not kept, because it is cancellable and
        // needs no further handling.
        findViewById<Button>(R2.id.pc_learn_more_button).setOnClickListener {
            buildUpsellDialog(R.layout.private_cloud_upsell_dialog)
        }

        findViewById<Button>(R2.id.ss_learn_more_button).setOnClickListener {
            buildUpsellDialog(R.layout.space_saver_upsell_dialog)
        }

        findViewById<AppCompatButton>(R2.id.delete_cloud_button).setOnClickListener {
            showDeleteConfirmation()
        }
    }

    private fun setupCollapsing(
            collapsingLayout: CollapsingLayout,
            expandButton: Button,
            expandButtonIcon: ImageView,
            learnMoreButton: Button,
            learnMoreSpacer: View) {
        // Every section starts collapsed, and the expand button below toggles it.
        collapsingLayout.collapse(false)
        // The icon turns by 180 times the reported progress, so progress 0.5 gives 90 degrees.
        collapsingLayout.addProgressListener { expandButtonIcon.rotation = 180f * it }
        expandButton.setOnClickListener {
            // Both visibilities are read before toggle() runs, so they reflect the state being
            // left: expanding from collapsed shows the learn-more button and hides the spacer, and
            // collapsing does the reverse.
            learnMoreButton.visibility = if (collapsingLayout.isCollapsed()) View.VISIBLE else View.GONE
            learnMoreSpacer.visibility = if (!collapsingLayout.isCollapsed()) View.VISIBLE else View.GONE
            collapsingLayout.toggle()
        }
    }

    /**
     * On OK, presenter.onAllDownloaded is handed to AppExecutors instead of running inside the
     * click, and the dialog is dismissed without waiting for it. Cancel only records analytics
     * through AppActionClickListener.
     */
    private fun showDeleteConfirmation() {
        AlertDialog.Builder(this)
                .setView(layoutInflater.inflate(R.layout.private_cloud_delete_confirm_dialog, null))
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    AppExecutors.execute { presenter.onAllDownloaded() }
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel, AppActionClickListener)
                .show()
    }

    /**
     * The paid plan groups hide the button switcher only while its primary page shows. NO_ADS and
     * every other plan, including ones not listed, make the switcher visible again on page 0.
     */
    override fun setAccountStatus(accountStatus: PlanType) {
        when (accountStatus) {
            PlanType.PRO,
            PlanType.FREE_PRO -> {
                findViewById<TextView>(R2.id.account_status).setText(R.string.pro_unlimited_cap)
                hideButtonSwitcherIfPrimary()
            }
            PlanType.PREMIUM,
            PlanType.FREE_PREMIUM,
            PlanType.TRIAL,
            PlanType.PREMIUM_UNLIMITED,
            PlanType.SHARED_PREMIUM -> {
                findViewById<TextView>(R2.id.account_status).setText(R.string.premium_unlimited_cap)
                hideButtonSwitcherIfPrimary()
            }
            PlanType.NO_ADS -> {
                findViewById<TextView>(R2.id.account_status).setText(R.string.no_ads_account)
                resetButtonSwitcher(animate = true)
            }
            else -> {
                findViewById<TextView>(R2.id.account_status).setText(R.string.basic_account)
                resetButtonSwitcher(animate = true)
            }
        }
    }

    /**
     * The equality check keeps a repeated value from restarting the animation. The first value is
     * shown directly, and later ones animate for 1000 ms with deceleration. For example, 5,000,000
     * to 2,000,000 gives isConvert true, so each frame is formatted in megabytes, while 500 to 800
     * gives false and uses decimal size formatting.
     */
    override fun setStorageSize(size: Long) {
        if (size == currentSpace) return
        previousSpace = currentSpace
        currentSpace = size
        if (previousSpace < 0) {
            showSpaceSaved(size, isConvert = false)
        } else {
            // Cancels the earlier animator so that two animators never write the same text view at
            // once.
            spaceAnimator?.cancel()
            val animator = ValueAnimator.ofObject(LongEvaluator, previousSpace, currentSpace)
            animator.duration = 1000
            animator.interpolator = DecelerateInterpolator()
            val isConvert = previousSpace > currentSpace && previousSpace > 1_000_000
            // animatedValue is a Long because LongEvaluator produces each frame's value.
            animator.addUpdateListener { showSpaceSaved(it.animatedValue as Long, isConvert) }
            animator.start()
            spaceAnimator = animator
        }
    }

    /**
     * Any value of zero or below shows the literal "0 GB" whatever isConvert is; otherwise
     * isConvert picks the megabyte formatter over the decimal one.
     */
    private fun showSpaceSaved(size: Long, isConvert: Boolean) {
        findViewById<TextView>(R2.id.space_saved).text = if (size <= 0) {
            "0 GB"
        } else if (isConvert) {
            FileUtils.formatMegabytes(size)
        } else {
            FileUtils.formatSizeDecimal(size)
        }
    }

    /**
     * This only shows the state; taps on the row go through requestSpaceSaverDialog instead.
     */
    override fun setSpaceSaverEnabled(enabled: Boolean) {
        findViewById<SwitchCompat>(R2.id.ss_toggle_toggle_button).isChecked = enabled
    }

    /**
     * The bar's max is total and its progress is uploaded, so 30 of 120 fills a quarter. The
     * plural text is picked by the uploaded count.
     */
    override fun setFileCounts(uploaded: Int, total: Int) {
        findViewById<TextView>(R2.id.space_used_value).text = getString(R.string.uploaded_remaining, uploaded, total)
        findViewById<TextView>(R2.id.pc_backup_label_body_text).text =
                getQuantityText(R.plurals.media_uploaded, uploaded, uploaded)
        // If total is zero the bar has a max of zero.
        findViewById<ProgressBar>(R2.id.space_used_progress).max = total
        findViewById<ProgressBar>(R2.id.space_used_progress).progress = uploaded
    }

    /**
     * The count both picks the plural form and fills its placeholder. Passing false for
     * isShowingButtons sets the switcher to page 0 without changing its visibility.
     */
    override fun showUploadProgress(progress: Int) {
        showActionLabel(
                R.drawable.ic_sync_gray,
                R.string.upload_progress_label,
                getQuantityText(R.plurals.media_uploading, progress, progress),
                isError = false,
                isShowingButtons = false)
    }

    override fun showDownloadProgress(progress: Int) {
        showActionLabel(
                R.drawable.ic_sync_orange,
                R.string.download_progress_label,
                getQuantityText(R.plurals.media_downloading, progress, progress),
                isError = false,
                isShowingButtons = false)
    }

    /**
     * Only the label text changes here; the wifi switch is set by setCellularAllowed.
     */
    override fun setWifiOnly(isWifiOnly: Boolean) {
        val wifiStatusText = getString(if (isWifiOnly) R.string.wi_fi_only else R.string.wi_fi_or_cellular)
        showActionLabel(
                R.drawable.ic_wifi_gray,
                R.string.wifi_status_label,
                wifiStatusText,
                isError = false,
                isShowingButtons = false)
    }


    /**
     * The one label callback with isError true, so its label text is drawn in red.
     */
    override fun setNonUploadedFileCount(count: Int) {
        showActionLabel(
                R.drawable.ic_cloud_off_gray,
                R.string.media_not_uploaded,
                getQuantityText(R.plurals.media_not_uploaded_count, count, count),
                isError = true,
                isShowingButtons = false)
    }

    /**
     * The only label callback that shows the secondary button page. It reuses the not-uploaded
     * plural with the given count.
     */
    override fun setFileCount(count: Int) {
        showActionLabel(
                R.drawable.ic_done_gray,
                R.string.all_media_uploaded,
                getQuantityText(R.plurals.media_not_uploaded_count, count, count),
                isError = false,
                isShowingButtons = true)
    }

    /**
     * Hides the shared label and goes back to page 0 but leaves the switcher's visibility as it
     * was.
     */
    override fun showAllSynced() {
        findViewById<RelativeLayout>(R2.id.pc_action_label_layout).visibility = View.GONE
        findViewById<ViewSwitcher>(R2.id.pc_buttons_switcher).displayedChild = 0
    }

    /**
     * Makes the shared label visible and fills its icon, title and body. Red for errors wins over
     * the theme colour. Then either the secondary button page is shown or the switcher falls back
     * to page 0.
     */
    private fun showActionLabel(
            imageResId: Int,
            labelTextResId: Int,
            labelText: String?,
            isError: Boolean,
            isShowingButtons: Boolean) {
        findViewById<RelativeLayout>(R2.id.pc_action_label_layout).visibility = View.VISIBLE
        findViewById<ImageView>(R2.id.pc_action_label_image).setImageResource(imageResId)
        findViewById<TextView>(R2.id.pc_action_label_text).setText(labelTextResId)
        // useDarkTheme comes from the base activity; it only matters when isError is false.
        findViewById<TextView>(R2.id.pc_action_label_text).setTextColor(ContextCompat.getColor(this,
                if (isError) R.color.text_red
                else if (useDarkTheme) R.color.dark_title_white
                else R.color.text_black))
        findViewById<TextView>(R2.id.pc_action_label_body_text).text = labelText
        if (isShowingButtons) {
            showSecondaryButtons()
        } else {
            resetButtonSwitcher(animate = false)
        }
    }

    /**
     * The animate flag only decides whether the switcher is made visible. With false, a switcher
     * hidden by hideButtonSwitcher stays hidden, and only its page is reset to 0.
     */
    private fun resetButtonSwitcher(animate: Boolean) {
        if (animate) {
            findViewById<ViewSwitcher>(R2.id.pc_buttons_switcher).visibility = View.VISIBLE
        }
        // 0 = primary page
        // 1 = secondary page
        findViewById<ViewSwitcher>(R2.id.pc_buttons_switcher).displayedChild = 0
    }

    /**
     * A secondary page shown by setFileCount stays visible even for paid plans, because the
     * switcher is hidden only on its primary page.
     */
    private fun hideButtonSwitcherIfPrimary() {
        if (findViewById<ViewSwitcher>(R2.id.pc_buttons_switcher).displayedChild == 0) {
            hideButtonSwitcher()
        }
    }

    /**
     * Forces the switcher visible before moving to page 1, so it can undo hideButtonSwitcher.
     */
    private fun showSecondaryButtons() {
        findViewById<ViewSwitcher>(R2.id.pc_buttons_switcher).visibility = View.VISIBLE
        // 0 = primary page
        // 1 = secondary page
        findViewById<ViewSwitcher>(R2.id.pc_buttons_switcher).displayedChild = 1
    }

    /**
     * GONE removes the switcher from layout; resetButtonSwitcher(true) or showSecondaryButtons
     * brings it back.
     */
    private fun hideButtonSwitcher() {
        findViewById<ViewSwitcher>(R2.id.pc_buttons_switcher).visibility = View.GONE
    }

    /**
     * Reflects the presenter's sync state; the backup row's click reads this switch to decide what
     * to ask for next.
     */
    override fun setSyncEnabled(isEnabled: Boolean) {
        findViewById<SwitchCompat>(R2.id.backup_toggle_button).isChecked = isEnabled
    }

    override fun setCellularAllowed(allowCellular: Boolean) {
        findViewById<SwitchCompat>(R2.id.wifi_toggle_button).isChecked = allowCellular
    }

    /**
     * Passes the file count and source text to DialogHelper along with this screen's title and
     * message.
     */
    override fun showDownloadPrompt(files: Long, from: String) {
        DialogHelper.showSpaceNeededDialog(this,
                R.string.private_cloud_download_prompt_title,
                R.string.private_cloud_download_prompt_message,
                files,
                from)
    }

    /**
     * The listener passed in calls presenter.disableSpaceSaver when DialogHelper invokes it; the
     * switch is updated later through setSpaceSaverEnabled.
     */
    override fun showSpaceSaverPrompt(files: Long, from: String) {
        DialogHelper.showSpaceNeededConfirmDialog(this,
                R.string.disable_space_saver,
                R.string.private_cloud_space_saver_disable_message,
                files,
                from,
                DialogInterface.OnClickListener { _, _ -> presenter.disableSpaceSaver() })
    }

    /**
     * Hands the feature and callback to UpgradeDialogs.runIfUnlocked, which decides whether the
     * callback runs.
     */
    override fun showDialog(feature: Feature, callback: () -> Unit) {
        UpgradeDialogs.runIfUnlocked(this, feature, callback)
    }

    /**
     * Inflates the given layout with no parent, shows it at once as a cancellable dialog and
     * returns it.
     */
    private fun buildUpsellDialog(layoutResId: Int): AlertDialog {
        return AlertDialog.Builder(this)
                .setView(inflate(layoutResId, null, false))
                .setCancelable(true)
                .show()
    }

    private fun performNoOp() {}

    private class NoOpClickListener(private val activity: PrivateCloudActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            activity.performNoOp()
        }
    }
}
