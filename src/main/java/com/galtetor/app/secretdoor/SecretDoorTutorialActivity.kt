/*
 * Runs a tutorial that lays a mock lock screen for the chosen door type over the activity and
 * points an animated hint at its passcode view. When the hint is dismissed, the tutorial asks the
 * user to confirm. The type id and a boolean flag arrive as extras written by newIntent. The flag
 * picks a yes/no confirmation when true, or a dialog comparing the stored door's launcher name and
 * icon with the new one when false. Both positive paths go through completeAndFinish, which saves
 * the enabled state and type before closing. The negative and cancel paths finish without saving.
 */
package com.galtetor.app.secretdoor

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.galtetor.app.R
import com.galtetor.app.lockscreen.view.SecretDoorView
import android.support.v7.app.AlertDialog
import unnamed.AnimationBuilder
import unnamed.AnimationHelper
import unnamed.AppViews.Id
import unnamed.CalculatorView
import unnamed.DialogHelper
import unnamed.LazyString
import unnamed.LockScreenActivity
import unnamed.LockSettings
import unnamed.Logger
import unnamed.SecretDoorSettings
import unnamed.SecretDoorType
import unnamed.secretDoorTypeFromId
import unnamed.bindActivityExtra
import unnamed.drawable

class SecretDoorTutorialActivity : LockScreenActivity() {
    /**
     * Backed by the extra under secretDoorKey. True leads to the confirmation dialog, and false
     * leads to the app name dialog.
     */
    private val isSecretDoor: Boolean by bindActivityExtra(secretDoorKey)
    private val secretDoorState = SecretDoorSettings()

    /**
     * Resolved from the id extra on each access rather than stored in a field.
     */
    private val currentType: SecretDoorType get() {
        return secretDoorTypeFromId(getArgument<Int>(typeKey))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_secret_door_tutorial)
        // Each branch builds the door layout in PIN mode and pairs it with that layout's passcode
        // view, which becomes the target of the hint. The when produces a value, so it must handle
        // every type.
        var (doorView, targetView) = when(currentType) {
            SecretDoorType.SCANNER -> {
                val doorContents = SecretDoorView(this, LockSettings.LockMode.PIN).contentView
                doorContents to doorContents.findViewById<View>(R.id.passcode)
            }

            SecretDoorType.CALCULATOR -> {
                val doorContents = CalculatorView(this, LockSettings.LockMode.PIN).layout
                doorContents to doorContents.findViewById<View>(R.id.passcode)
            }
        }
        // The content container is a FrameLayout, so the door layout added at full size is drawn
        // over the tutorial layout set above.
        val root = findViewById<View>(android.R.id.content) as FrameLayout
        root.addView(doorView, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        // The hint's second text depends on the flag: secret_door_enter for a door setup,
        // lock_enter otherwise.
        val animBuilder = AnimationBuilder.create(targetView, getStringResource(R.string.secret_door), getStringResource(if (isSecretDoor) R.string.secret_door_enter else com.galtetor.app.R.string.lock_enter))
                .setTouchable(false)
        // Only the scanner turns auto-dismiss off and sets a positive button text. The calculator
        // keeps the builder's defaults for both.
        when (currentType) {
            SecretDoorType.SCANNER -> {
                animBuilder.setTitle(R.string.scanner)
                        .setDescription(R.string.secretdoor_type_scanner_description)
                        .setAutoDismiss(false)
                        .setPositiveText(R.string.secretdoor_type_scanner_description)
            }

            SecretDoorType.CALCULATOR -> {
                animBuilder.setTitle(R.string.secret_door_title_calculator)
                        .setDescription(R.string.secretdoor_calculator_tip)
            }
            else -> {}
        }
        // The returned helper is stored so the dismissal callback can close it before the next
        // dialog opens.
        tapTargetView = AnimationHelper.show(this, animBuilder, object : AnimationHelper.Listener() {
            override fun onDismissed(view: AnimationHelper) {
                tapTargetView?.dismiss(true)
                if (isSecretDoor) {
                    showConfirmDialog()
                } else {
                    showAppNameDialog()
                }
            }
        })
    }

    /**
     * Stays null until show returns in onCreate, and the listener reaches it through a safe call.
     */
    private var tapTargetView: AnimationHelper? = null

    private fun showConfirmDialog() {
        // Skips the dialog when the activity is already closing.
        if (!isFinishing) {
            val dialog = DialogHelper.showYesNoDialog(this, R.string.confirm_secretdoor, R.string.confirm_secretdoor_message)
            // showYesNoDialog may return null, and then no buttons are wired. Positive saves the
            // setup and shows secretdoor_verify_complete. Negative closes without saving.
            dialog?.let {
                it.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                    completeAndFinish(R.string.secretdoor_verify_complete)
                }
                it.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener { finish() }
            }
        }
    }

    private fun showAppNameDialog() {
        if (!isFinishing) {
            val v = LayoutInflater.from(this).inflate(R.layout.dialog_new_app_name, null)
            // The type currently stored in settings is shown as the "before" entry, and
            // currentType is shown as the "after" entry.
            val doorType = secretDoorState.getDoorType()
            val before = v.findViewById<TextView>(Id.before_app_name)
            before.setCompoundDrawablesWithIntrinsicBounds(null, drawable(doorType.icon), null, null)
            before.text = doorType.launcherName
            val after = v.findViewById<TextView>(Id.after_app_name)
            after.setCompoundDrawablesWithIntrinsicBounds(null, drawable(currentType.icon), null, null)
            after.text = currentType.launcherName
            try {
                val alertDialog = AlertDialog.Builder(this)
                        .setView(v)
                        .setPositiveButton(R.string.secretdoor_launcher_rename_ok) { _, _ ->
                            completeAndFinish(com.galtetor.app.R.string.verify_complete)
                            // Runs after completeAndFinish has saved the type and called finish.
                            // finish does not end this lambda, so the icon flag is still written.
                            secretDoorState.setChangeIcon(true)
                        }
                        .setNegativeButton(com.galtetor.app.R.string.keep) { _, _ -> finish() }
                        .setOnCancelListener { finish() }
                        .show()
                DialogHelper.tintButtons(alertDialog, this)
            } catch (e: WindowManager.BadTokenException) {
                Logger.e(e, "%s", LazyString { "Couldn't show confirm dialog" })
            }
        }
    }

    private fun completeAndFinish(messageRes: Int) {
        // Enables the door and stores the tutorial's type, then shows the given message as a long
        // toast before closing.
        secretDoorState.setEnabled(true)
        secretDoorState.setDoorType(currentType)
        Toast.makeText(this, messageRes, Toast.LENGTH_LONG).show()
        finish()
    }

    companion object {
        private val typeKey = "type"
        private val secretDoorKey = "secret-door"

        /**
         * isSecretDoor defaults to true, so callers that omit it get the confirmation path. The
         * type travels as its id and is turned back into a type by secretDoorTypeFromId.
         */
        fun newIntent(context: Context, type: SecretDoorType, isSecretDoor: Boolean = true): Intent {
            val i = Intent(context, SecretDoorTutorialActivity::class.java)
            i.putExtra(typeKey, type.id)
            i.putExtra(secretDoorKey, isSecretDoor)
            return i
        }
    }
}
