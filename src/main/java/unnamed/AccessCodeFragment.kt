/*
 * Screen where the user types an access code. Input is limited to letters, and each edit and each
 * submit passes the trimmed text to a LoginPresenter. The presenter answers through the LoginView2
 * methods to toggle loading, show errors or toasts, and move on. While a request runs, button
 * labels give way to spinners and the host's back button is hidden through WizardHost.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.galtetor.app.App
import com.galtetor.core.endpoints.account.AccountApiStatusCodes
import com.brivelor.safe.FrontDoorActivity

import kotlinx.android.synthetic.main.access_code_view_code.*
import kotlinx.android.synthetic.main.access_code_view_code.view.*

/**
 * Asks users to enter access code from email.
 */

class AccessCodeFragment : PresenterFragment<LoginView2, LoginPresenter>(), LoginView2 {

    // Original button labels, captured the first time a loading state is applied, so they can be
    // restored after the text is blanked to make room for the spinner.
    private var submitLabel: String? = null
    private var resendLabel: String? = null

    // Receives onResendRequested when navigateToNext runs; AccountLoginPresenter2 implements this
    // interface.
    var listener: ResendListener? = null

    override fun createPresenter(): LoginPresenter {
        // Null when newInstance got no code, because the arguments bundle is then never set.
        val accessCode = arguments?.getString(ACCESS_CODE_KEY, null)
        return LoginPresenter(initialAccessCode = accessCode)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.access_code_view_code, container, false)
        // Assigning the array replaces any filters from the layout; non-letter input is rejected.
        root.access_code.filters = arrayOf<InputFilter>(LetterOnlyFilter)
        root.access_code.addTextChangedListener(object: TextWatcher {

            override fun afterTextChanged(editable: Editable?) {
                // do nothing
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
                // do nothing
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Every edit, including deletions, reports the trimmed current text to the
                // presenter.
                presenter.onAccessCodeChanged(root.access_code.getTrimmedText())
            }

        })

        root.submit.setOnClickListener {
            presenter.login(root.access_code.getTrimmedText())
        }

        root.resend_code.setOnClickListener {
            presenter.sendRecoveryEmail()
        }

        return root
    }

    override fun onStart() {
        super.onStart()
        App.getAnalytics().track(AnalyticsEvents.viewAccessCode)
    }

    override fun setLoading(busy: Boolean){
        setBusy(busy)
        access_code.isEnabled = !busy
        progress_bar_submit.visibility = if (busy) View.VISIBLE else View.GONE
        // Read only once, before the label is first cleared below, so the real label is kept;
        // reading it later while busy would capture an empty string.
        if (submitLabel == null) {
            submitLabel = submit.text.toString()
        }
        submit.text = if (busy) "" else submitLabel
        setSubmitEnabled(!busy)
        resend_code.isEnabled = !busy
    }

    override fun setRecoveryLoading(busy: Boolean) {
        setBusy(busy)
        progress_bar_resend.visibility = if (busy) View.VISIBLE else View.GONE
        if (resendLabel == null) {
            resendLabel = resend_code.text.toString()
        }
        resend_code.text = if (busy) "" else resendLabel
        resend_code.isEnabled = !busy
        setSubmitEnabled(!busy)
        access_code.isEnabled = !busy
    }

    private fun setBusy(busy: Boolean) {
        val activity = this.activity
        // Skipped when the fragment is detached or the host activity is not a WizardHost, so other
        // hosts are never touched.
        if (!this.isDetached && activity is WizardHost) {
            activity.setBackVisible(!busy)
        }
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        submit.isEnabled = enabled
    }

    override fun setInputEnabled(enabled: Boolean) {
        // Only the resend button is toggled here; the code field and the submit button are left as
        // they are.
        resend_code.isEnabled = enabled
    }

    override fun setAccessCode(accessCode: String) {
        access_code.setText(accessCode)
    }

    override fun setErrorCode(errorCode: Int?) {
        if (errorCode == null) {
            access_code_text_layout.error = null
        } else {
            access_code_text_layout.error = getString(
                    when{
                        // Example: NOT_ACCEPTABLE shows the not-found message, FORBIDDEN or
                        // BAD_REQUEST shows the invalid one, and any other code shows the generic
                        // one.
                        errorCode == AccountApiStatusCodes.NOT_ACCEPTABLE -> R.string.error_access_code_not_found
                        errorCode == AccountApiStatusCodes.FORBIDDEN || errorCode == AccountApiStatusCodes.BAD_REQUEST -> R.string.error_access_code_invalid
                        else -> R.string.error_access_code_generic
                    })
        }
    }

    override fun showGenericError() {
        access_code_text_layout.error = getString(R.string.generic_error_try_again)
    }

    override fun showAuthenticationRequired() {
        DialogHelper.showLinkDialog(activity, DialogInterface.OnClickListener { dialog, _ ->
            val ctx: Context = activity ?: run {
                dialog.dismiss()
                return@OnClickListener
            }
            val intent = Intent(ctx, FrontDoorActivity::class.java)
            // Opens FrontDoorActivity and finishes the current activity, so the login flow is left
            // entirely.
            activity?.startActivity(intent)

            activity?.finish()
            dialog.dismiss()
        })
    }

    override fun navigateToNext() {
        listener?.onResendRequested()
    }

    override fun setRecoverySent(success: Boolean) {
        // Clears any previous error and the typed code before reporting whether the email went
        // out.
        setErrorCode(null)
        access_code.text = null
        val message = if (success) R.string.resend_success_body_code else R.string.resend_code_failed
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }

    interface ResendListener {

        fun onResendRequested()

    }

    companion object {

        private var ACCESS_CODE_KEY = "access-code"

        fun newInstance(code: String?): AccessCodeFragment = AccessCodeFragment().apply {
            code?.let {
                arguments = Bundle().apply {
                    putString(ACCESS_CODE_KEY, it)
                }
            }
        }
    }

}
