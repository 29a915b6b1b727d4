/*
 * A fragment shows an email form, plus a username field in some cases, and drives one of two
 * presenters chosen by the "presenter-type" argument that the factories write. The view forwards
 * each text change to presenter.validateEmail and each submit click to presenter.submit. The
 * presenter calls back through the EmailChangeView overrides here: title, button text, loading,
 * errors and success. In login mode, an email given to newInstanceOfType is filled in and
 * submitted once in onStart. A successful submit passes the trimmed email to the listener.
 */
package unnamed

import android.support.v7.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.galtetor.app.App
import com.galtetor.app.signin.LoginActivity

import kotlinx.android.synthetic.main.signin_signup_fragment.*
import kotlinx.android.synthetic.main.signin_signup_fragment.view.*

class SignInFragment : PresenterFragment<EmailChangeView, BaseEmailChangePresenter>(), EmailChangeView {
    companion object {
        private val KEY_PRESENTER_TYPE = "presenter-type"
        private val TYPE_SIGNUP = "signup"
        private val TYPE_LOGIN = "login"

        private val presenterTypeKey: String
            get() = KEY_PRESENTER_TYPE

        private val signupType: String
            get() = TYPE_SIGNUP

        private val loginType: String
            get() = TYPE_LOGIN

        fun newInstance(): SignInFragment {
            return buildFragment(signupType)
        }

        /**
         * This factory always builds the login type, whatever the email argument holds.
         */
        fun newInstanceOfType(email: String?): SignInFragment {
            return buildFragment(loginType, email)
        }

        private fun buildFragment(type: String, email: String? = null): SignInFragment {
            val fragment = SignInFragment()
            val args = Bundle()
            args.putString(presenterTypeKey, type)
            // The prefilled email is set on the instance, not put into the argument Bundle.
            if (email != null) {
                fragment.setPrefilledEmail(email)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private var listener: EmailSubmitListener? = null
    private var prefilledEmail: String? = null
    private var overrideEmail: String? = null
    private var submitText = ""
    // Read lazily from arguments, so it needs buildFragment to have set them before the first use.
    private val type: String by lazy { arguments.getString(presenterTypeKey) }

    override fun getLifecycleProvider(): SignInFragment = this

    override fun createPresenter(): BaseEmailChangePresenter {
        // Any type other than signup, including login, gets a SignInPresenter.
        return if (type == signupType) EmailChangePresenter() else SignInPresenter()
    }

    fun setListener(listener: EmailSubmitListener?) {
        this.listener = listener
    }

    fun setPrefilledEmail(prefilledEmail: String?) {
        this.prefilledEmail = prefilledEmail
    }

    fun setOverrideEmail(email: String?) {
        this.overrideEmail = email
    }

    // overrideEmail wins; otherwise the account manager's email is used, which may be null.
    val emailOrDefault: String?
        get() = overrideEmail ?: App.getAccountManager().accountEmail

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.signin_signup_fragment, container, false)
        // A single watcher serves both fields, so each validation sees the current email and
        // username together.
        val watcher: (CharSequence) -> Unit = {
            presenter.validateEmail(view.email.trimmedText,
                    view.username.trimmedText)
        }
        view.email.addTextChangedListener(SimpleTextWatcher(watcher))
        // Username is hidden in login mode, and in signup mode when there is no existing email to
        // change from.
        if (type == loginType) {
            view.username_text_layout.visibility = View.GONE
        } else {
            val prefilledEmail = emailOrDefault
            if (prefilledEmail.isNullOrBlank()) {
                view.username_text_layout.visibility = View.GONE
            } else {
                view.username.addTextChangedListener(SimpleTextWatcher(watcher))

                // The error appears only when focus leaves a username that isValidUsername rejects
                // (null, blank or under two characters), and it clears on refocus.
                view.username.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                    view.username_text_layout.error = if (!hasFocus
                            && !isValidUsername(view.username.trimmedText)) getString(
                                R.string.signin_username_error_messaging) else null
                }
            }
        }

        view.submit.setOnClickListener {
            activity.hideKeyboard()
            // emailOrDefault goes along as the old email, so the presenter can tell which address
            // is being replaced.
            presenter.submit(view.email.trimmedText,
                    view.username.trimmedText, emailOrDefault)
        }

        return view
    }

    override fun onStart() {
        super.onStart()

        // A local copy lets the null check smart-cast the mutable field.
        val prefilledEmail = prefilledEmail
        if (prefilledEmail != null && type == loginType) {
            email.setText(prefilledEmail)
            presenter.submit(prefilledEmail, oldEmail = emailOrDefault)
            // Cleared so that later onStart calls do not submit the same email again.
            this.prefilledEmail = null
        }

        // Setting the field to its own text fires the text watcher again, so submit enablement is
        // recomputed for the current content.
        email.setText(email.text)
        App.getAnalytics().track(AnalyticsEvents.viewAccountEnterEmail)
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        submit.isEnabled = enabled
    }

    // A null message clears the error; params, when given, are formatted into the string resource.
    override fun showError(message: Int?, vararg params: Any) {
        email_text_layout.error =
                if (message == null) null else if (params.isNotEmpty()) getString(message,
                        *params) else getString(message)
    }

    override fun showGenericError() {
        DialogHelper.showConfirmDialog(activity, null)
    }

    override fun setTitle(titleResId: Int) {
        title.setText(titleResId)
    }

    override fun setSubtitle(subtitleResId: Int) {
        instructions.setText(subtitleResId)
    }

    fun updateEmail(newEmail: String) {
        email.setText(newEmail)
    }

    // While busy, the button label is blanked and the progress bar shows. When idle, the label set
    // last by setButtonText comes back.
    override fun setLoading(busy: Boolean) {
        email.isEnabled = !busy
        progress_bar.visibility = if (busy) View.VISIBLE else View.GONE
        submit.text = if (busy) "" else submitText
        setSubmitEnabled(!busy)
    }

    // A guessed email fills the field only when it is empty, so typed input is never overwritten.
    override fun setEmail(guessedEmail: String) {
        val currentEmail = email.trimmedText
        if (currentEmail.isNullOrBlank()) {
            updateEmail(guessedEmail)
        }
    }

    override fun setButtonText(messageResId: Int) {
        submitText = getString(messageResId)
        submit.text = submitText
    }

    override fun setHelperText(helperText: String?) {
        pin.text = helperText ?: ""
    }

    override fun showSuccess() {
        listener?.onEmailEntered(email.trimmedText)
    }

    override fun showEmailInUse() {
        // The dialog offers to log in with this email: it starts LoginActivity and finishes the
        // current activity. BadTokenException is swallowed for the case where the window can no
        // longer show it.
        if (!isDetached) {
            val email = email.trimmedText
            try {
                AlertDialog.Builder(activity).apply {
                    setTitle(R.string.login_exists_title)
                    setMessage(getString(R.string.login_exists_message, email))
                    setPositiveButton(R.string.login_button_title, DialogInterface.OnClickListener { _, _ ->
                        activity.startActivity(LoginActivity.createEmailIntent(activity, email))
                        activity.finish()
                    })
                    setNegativeButton(R.string.cancel, null)
                    show()

                }
            } catch (ignored: WindowManager.BadTokenException) {
            }
        }
    }

    interface EmailSubmitListener {
        fun onEmailEntered(email: String)
    }
}
