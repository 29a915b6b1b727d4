/*
 * Shows the invitation-code form. Each keystroke in the code or name field is reported to the
 * presenter, which enables submit, and the button sends the code for server validation. While a
 * request runs, setLoading locks the inputs, swaps the button label for a progress bar and hides
 * the host wizard's back button. When the presenter reports the code verified, the fragment passes
 * the trimmed code and name to its listener.
 */
package unnamed

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.signup_code.*
import kotlinx.android.synthetic.main.signup_code.view.*

class InvitationCodeFragment : PresenterFragment<InvitationCodeView, InvitationCodePresenter>(), InvitationCodeView {
    // Remembers the button's original label, captured on the first setLoading call, so it can be
    // restored after the label is blanked.
    private var submitLabel = ""
    private val codePresenter: InvitationCodePresenter
        get() = presenter as InvitationCodePresenter
    private var listener: CodeSubmitListener? = null

    interface CodeSubmitListener {
        fun onSubmit(code: String, name: String)
    }

    fun setListener(listener: CodeSubmitListener?) {
        this.listener = listener
    }

    override fun createPresenter(): InvitationCodePresenter = InvitationCodePresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.signup_code, container, false)
        v.invitation_code.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                codePresenter.onCodeChanged(invitation_code.getTrimmedText())
            }
        })
        v.name.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                codePresenter.onNameChanged(name.getTrimmedText())
            }
        })
        v.submit.setOnClickListener {
            // Only the code goes to the presenter; the name is read again from its field once
            // verification succeeds.
            codePresenter.submitCode(invitation_code.getTrimmedText())
        }
        return v
    }

    override fun showError(messageId: Int?, vararg params: Any) {
        if (messageId == null) {
            invitation_code_text_layout.error = null
        } else {
            // Format arguments are applied only when given, e.g. showError(id, email) fills the
            // address into the message.
            val message = if (params.isNotEmpty()) {
                getString(messageId, *params)
            } else {
                getString(messageId)
            }
            invitation_code_text_layout.error = message
        }
    }

    override fun setLoading(busy: Boolean) {
        setParentBusy(busy)

        invitation_code.isEnabled = !busy
        name.isEnabled = !busy
        progress_bar.visibility = if (busy) View.VISIBLE else View.GONE
        if (submitLabel.isBlank()) {
            submitLabel = submit.text.toString()
        }
        submit.text = if (busy) "" else submitLabel
        setSubmitEnabled(!busy)
    }

    private fun setParentBusy(busy: Boolean) {
        val host = activity
        // Touches the host only once the fragment is at least started and the activity is a
        // WizardHost; otherwise the back button is left as it is.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && host is WizardHost) {
            host.setBackVisible(!busy)
        }
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        submit.isEnabled = enabled
    }

    override fun onCodeVerified() {
        listener?.onSubmit(invitation_code.getTrimmedText(),
                name.getTrimmedText())
    }
}
