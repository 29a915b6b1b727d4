/*
 * Runs a multi-step login inside one container view, and the view methods called by
 * AccountLoginPresenter2 swap the visible fragment. The presenter is set as the listener on each
 * fragment, so user input flows fragment → presenter → back into this activity's show methods.
 * Launch extras carry an optional access code or auto-submit email. Arguments wraps them together
 * with saved state, and the lazy fragments read from it, so onCreate must assign arguments before
 * any fragment is first touched. Back presses go to the presenter first, and success opens
 * MainActivity and closes this screen.
 */
package com.galtetor.app.signin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galtetor.app.App
import com.galtetor.app.R
import com.galtetor.app.base.utilities.Arguments
import com.galtetor.app.main.view.MainActivity
import unnamed.AccessCodeFragment
import unnamed.AccountLoginPresenter2
import unnamed.AnalyticsEvents
import unnamed.LockScreenActivity
import unnamed.LoginView
import unnamed.PinEntryFragment
import unnamed.Presenter
import unnamed.PresenterActivity
import unnamed.ResendCodeFragment
import unnamed.Session
import unnamed.SignInFragment
import unnamed.getFormattedString
import unnamed.replaceFragment

class LoginActivity : PresenterActivity<LoginView, AccountLoginPresenter2>(), LoginView {

  companion object IntentFactory {
    /**
     * The same key is read by both the login-link and access-code fragments, so whichever screen
     * is shown gets the code passed to intent().
     */
    private val accessCodeKey = "access-code"
    private val autoSubmitEmailKey = "auto-submit-email"

    /**
     * When code is null no extra is written, so the lazy fragments and onCreate read the null
     * default and no screen is shown from onCreate.
     */
    fun intent(context: Context, code: String? = null): Intent {
      return Intent(context, LoginActivity::class.java).apply {
        if (code != null) {
          putExtra(accessCodeKey, code)
        }
      }
    }

    fun createEmailIntent(context: Context, email: String): Intent {
      return Intent(context, LoginActivity::class.java).apply {
        putExtra(autoSubmitEmailKey, email)
      }
    }
  }

  /**
   * Stays null until onCreate runs, so a lazy fragment first created before then would get null
   * instead of the launch extras.
   */
  private var arguments: Arguments? = null
  /**
   * Each fragment is built once per activity instance and reused on later show calls, and only its
   * listener and flags are reset each time.
   */
  private val enterEmailFragment by lazy { SignInFragment.newInstanceOfType(arguments?.getArgumentOrDefault<String?>(autoSubmitEmailKey, null)) }
  private val loginLinkFragment by lazy { ResendCodeFragment.newInstance(arguments?.getArgumentOrDefault<String?>(accessCodeKey, null)) }
  private val verifyAccessCodeFragment by lazy { AccessCodeFragment.newInstance(arguments?.getArgumentOrDefault<String?>(accessCodeKey, null)) }
  private val createPinFragment by lazy { PinEntryFragment.newLoginFragment() }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_flow)

    findViewById<ImageView>(R.id.back_button).setOnClickListener {
      onBackPressed()
    }

    // Built from the activity and saved state, and onSaveInstanceState writes it back out, so a
    // code or email survives recreation.
    arguments = Arguments(this, savedInstanceState)
    val argCode: String? = arguments?.getArgumentOrDefault<String?>(accessCodeKey, null)

    // With no code, nothing is added to the container here.
    if (argCode != null) { // an access code was passed in, so the email entry screen is skipped
      if (Session.isLinkEnabled()) {
        // No arguments are passed here, so the parameter defaults declared on LoginView apply.
        showLoginLink()
      } else {
        showAccessCodeScreen()
      }
    }
  }

  override fun onSaveInstanceState(savedInstanceState: Bundle) {
    super.onSaveInstanceState(savedInstanceState)
    arguments?.putAllInto(savedInstanceState)
  }

  override fun createPresenter(): AccountLoginPresenter2 {
    return createLoginPresenter()
  }

  fun createLoginPresenter(): AccountLoginPresenter2 = AccountLoginPresenter2()

  override fun onBackPressed() {
    // When the back button is hidden, neither the presenter nor the system sees the press, so
    // system back is swallowed too.
    val hasBackButton = findViewById<ImageView>(R.id.back_button).visibility != View.GONE
    // handleBack returning true means the presenter consumed the press, and only false lets the
    // activity close.
    if (hasBackButton && !(presenter as AccountLoginPresenter2).handleBack()) {
      super.onBackPressed()
    }
  }

  override fun setStep(step: Int, totalSteps: Int) {
    findViewById<TextView>(R.id.step).text = getFormattedString(R.string.x_of_x, step, totalSteps)
  }

  override fun setBackVisible(visible: Boolean) {
    findViewById<ImageView>(R.id.back_button).visibility = if (visible) View.VISIBLE else View.GONE
  }

  override fun showEmailPrompt() {
    // Signed-out users get no back button here, so back does nothing on the email step.
    setBackVisible(!App.isSignedOut())
    enterEmailFragment.setListener(presenter)
    replaceFragment(enterEmailFragment,
        R.id.flow_activity_container,
        R.anim.slide_right_in,
        R.anim.slide_left_out)
  }

  override fun showLoginLink(showResendOnStart: Boolean, forward: Boolean) {
    setBackVisible(true)
    loginLinkFragment.listener = presenter
    loginLinkFragment.showResendOnStart = showResendOnStart
    // Forward navigation uses the same slide pair as the email prompt, and backward navigation
    // uses the mirrored pair.
    val animIn = if (forward) R.anim.slide_right_in else R.anim.slide_left_in
    val animOut = if (forward) R.anim.slide_left_out else R.anim.slide_right_out
    replaceFragment(loginLinkFragment,
        R.id.flow_activity_container,
        animIn,
        animOut)
  }

  override fun showAccessCodeScreen() {
    setBackVisible(true)
    verifyAccessCodeFragment.listener = presenter
    replaceFragment(verifyAccessCodeFragment,
        R.id.flow_activity_container,
        R.anim.slide_left_in,
        R.anim.slide_right_out)
  }

  override fun showPinScreen() {
    // Hiding back here also disables system back through onBackPressed.
    setBackVisible(false)
    createPinFragment.listener = presenter
    replaceFragment(createPinFragment,
        R.id.flow_activity_container,
        R.anim.slide_left_in,
        R.anim.slide_right_out)
  }

  override fun finishWithSuccess() {
    App.getAnalytics().track(AnalyticsEvents.welcomeLogIn)
    LockScreenActivity.clearLockRequest(true)
    startActivity(MainActivity.newIntent(this))
    finish()
  }
}
