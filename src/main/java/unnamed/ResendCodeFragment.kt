/*
 * Screen offering to resend the sign-in email or switch to manual code entry. When started with an
 * access code in its arguments, it submits that code once through its LoginPresenter; otherwise it
 * shows the expired state with the resend link enabled. The presenter reports back through
 * LoginView2: loading flips a ViewFlipper between the form and message pages, and recovery loading
 * swaps the resend label for a spinner. Outcomes set the icon, title and description, while manual
 * entry and moving on go to a ManualEntryListener.
 */
package unnamed

import android.support.v7.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.galtetor.core.endpoints.account.AccountApiStatusCodes
import com.brivelor.safe.FrontDoorActivity

import kotlinx.android.synthetic.main.access_code_view_resend.*
import kotlinx.android.synthetic.main.access_code_view_resend.view.*

/**
 * Asks if users want to resend email.
 */

class ResendCodeFragment : PresenterFragment<LoginView2, LoginPresenter>(), LoginView2 {

    // Keeps the argument code from being submitted again each time onStart runs for this instance.
    private var codeSubmitted = false
    // When no code is pending, decides whether onStart records the expired view and enables the
    // resend link.
    var showResendOnStart = true
    var listener: ManualEntryListener? = null

    private var resendLabel: String? = null

    override fun createPresenter(): LoginPresenter {
        // Created without an initial code; a code from the arguments is sent by onStart instead.
        return LoginPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.access_code_view_resend, container, false)

        root.resend_link.setOnClickListener {
            presenter.sendRecoveryEmail()
            Session.trackResendLink()
        }

        root.enter_manually.setOnClickListener {
            listener?.onEnterManually()
            Session.trackEnterManually()
        }

        return root
    }

    override fun onStart() {
        super.onStart()
        val accessCode = arguments?.getString(ACCESS_CODE_KEY, null)
        // Example: the arguments hold "abc". The first onStart logs in with it, and a later
        // onStart finds codeSubmitted true and falls through to the showResendOnStart branch.
        if (!codeSubmitted && accessCode != null && !StringUtils.isEmpty(accessCode)) {
            codeSubmitted = true
            presenter.login(accessCode)
            resend_link_container.visibility = View.VISIBLE
        } else if (showResendOnStart) {
            Session.trackViewExpired()
            setInputEnabled(true)
            resend_link_container.visibility = View.VISIBLE
        }
    }

    override fun navigateToNext() {
        listener?.onResendRequested()
    }

    fun showFailure(success: Boolean) {
        Session.trackViewExpired()
        // Both outcome methods return the flipper to the form page before changing its icon and
        // texts.
        view_flipper.displayedChild = FORM_PAGE_INDEX
        icon.setImageResource(R.drawable.ic_account_error)
        title.setText(R.string.resend_failure_title)
        description.setText(R.string.resend_failure_body)
        // The resend link stays visible only when success is true; otherwise it is made invisible
        // but keeps its space.
        resend_link_container.visibility = if (success) View.VISIBLE else View.INVISIBLE
    }

    fun showSuccess() {
        Session.trackViewSent()
        view_flipper.displayedChild = FORM_PAGE_INDEX
        icon.setImageResource(R.drawable.ic_account_success)
        title.setText(R.string.resend_success_title)
        description.setText(R.string.resend_success_body)
        resend_link_container.visibility = View.VISIBLE

    }

    override fun showAuthenticationRequired() {
        DialogHelper.showLinkDialog(activity, DialogInterface.OnClickListener { dialog, which ->
            val ctx: Context = activity ?: run {
                dialog.dismiss()
                return@OnClickListener
            }
            val intent = Intent(ctx, FrontDoorActivity::class.java)
            activity?.startActivity(intent)

            activity?.finish()
            dialog.dismiss()
        })
    }

    override fun setInputEnabled(enabled: Boolean) {
        resend_link.isEnabled = enabled
    }

    override fun setLoading(busy: Boolean) {
        // A busy request shows the message page; finishing returns to the form.
        view_flipper.displayedChild = if (busy) MESSAGE_PAGE_INDEX else FORM_PAGE_INDEX
    }

    override fun setRecoveryLoading(busy: Boolean) {
        setFragmentBusy(busy)
        resend_link_progress_bar.visibility = if (busy) View.VISIBLE else View.GONE
        if (resendLabel == null) {
            resendLabel = resend_link.text.toString()
        }
        resend_link.text = if (busy) "" else resendLabel
        setInputEnabled(!busy)

        enter_manually.isEnabled = !busy

        // The resend link is hidden once a resend finishes; showSuccess makes it visible again.
        if (!busy) {
            resend_link_container.visibility = View.INVISIBLE
        }
    }

    // if busy is true it should prevent any user action otherwise allow any user actions like blank press or finish activity
    private fun setFragmentBusy(busy: Boolean) {
        val activity = this.activity
        if (!this.isDetached && activity is WizardHost) {
            activity.setBackVisible(!busy)
        }
    }

    override fun setAccessCode(accessCode: String) {
        // do nothing
    }

    override fun setErrorCode(errorCode: Int?) {
        // Null returns here before any tracking or UI change.
        errorCode ?: return

        Session.trackVerifyError(errorCode)

        if (errorCode == AccountApiStatusCodes.NOT_ACCEPTABLE || errorCode == AccountApiStatusCodes.FORBIDDEN ||
                errorCode == AccountApiStatusCodes.BAD_REQUEST) {
            // These status codes still show the success message
            showSuccess()
        } else {
            try {
                // BadTokenException is thrown when the activity window can no longer host a
                // dialog; here it is only logged.
                DialogHelper.tintButtons(AlertDialog.Builder(activity)
                        .setTitle(R.string.generic_oops)
                        .setMessage(R.string.generic_network_error_retry_message)
                        .setPositiveButton(R.string.okay, null)
                        .show(), activity)
            } catch (e: WindowManager.BadTokenException) {
                Logger.e(e, "%s", LazyString { "error showing dialog" })
            }
        }
    }

    override fun showGenericError() {
        DialogHelper.showConfirmDialog(activity, null)
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        // do nothing
    }

    override fun setRecoverySent(success: Boolean) {
        // This call returns at once because of the null check. A failure then goes through
        // setErrorCode(-1), which shows the network error dialog unless -1 equals one of the three
        // listed codes.
        setErrorCode(null)
        if (!success) {
            setErrorCode(-1)
        } else {
            showSuccess()
        }
    }

    // Extends ResendListener so one listener object handles both manual entry and navigateToNext.
    interface ManualEntryListener : AccessCodeFragment.ResendListener {

        fun onEnterManually()

    }

    companion object {

        /**
         * Child indices inside view_flipper; they must match the order of the pages in the layout.
         */
        private const val FORM_PAGE_INDEX = 0
        private const val MESSAGE_PAGE_INDEX = 1

        const val ACCESS_CODE_KEY = "access-code"

        fun newInstance(code: String?): ResendCodeFragment = ResendCodeFragment().apply {
            code?.let {
                arguments = Bundle().apply {
                    putString(ACCESS_CODE_KEY, it)
                }
            }
        }
    }

}
