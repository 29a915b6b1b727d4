/*
 * Runs signup as a presenter-driven sequence of fragments in one container: create PIN, then email
 * entry, then an optional logo screen. The PIN fragment reports straight to PinSetupPresenter. The
 * email and logo fragments report to this activity, which forwards to the presenter according to
 * the app flavor. finishSetup records analytics and install flags, clears the lock request, and
 * hands off to MainActivity.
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
import com.galtetor.app.main.view.MainActivity
import unnamed.AnalyticsEvents
import unnamed.AppEdition
import unnamed.flavor
import unnamed.AppInstallPrefs
import unnamed.LockScreenActivity
import unnamed.LogoEasterEggFragment
import unnamed.PinEntryFragment
import unnamed.PinSetupPresenter
import unnamed.PinSetupView
import unnamed.Presenter
import unnamed.PresenterActivity
import unnamed.SignInFragment
import unnamed.getFormattedString
import unnamed.replaceFragment

class SignupActivity : PresenterActivity<PinSetupView, PinSetupPresenter>(), LogoEasterEggFragment.OnSubmitListener, SignInFragment.EmailSubmitListener, PinSetupView {
  companion object IntentFactory {
    fun createIntent(context: Context): Intent {
      return Intent(context, SignupActivity::class.java)
    }
  }

  /**
   * Lazy and reused, so showing a step again replaces the container with the same fragment
   * instance.
   */
  private val createPinFragment by lazy { PinEntryFragment.newSignupFragment() }
  private val enterEmailFragment by lazy { SignInFragment.newInstance() }
  private val logoReminderFragment by lazy { LogoEasterEggFragment() }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_flow)

    findViewById<ImageView>(R.id.back_button).setOnClickListener {
      onBackPressed()
    }
  }

  override fun createPresenter(): PinSetupPresenter {
    return createSignupPresenter()
  }

  fun createSignupPresenter(): PinSetupPresenter = PinSetupPresenter()

  /**
   * A hidden back button blocks both the presenter and the system, and handleBack true means the
   * presenter consumed the press.
   */
  override fun onBackPressed() {
    val hasBackButton = findViewById<ImageView>(R.id.back_button).visibility != View.GONE
    if (hasBackButton && !(presenter as PinSetupPresenter).handleBack()) {
      super.onBackPressed()
    }
  }

  override fun setBackVisible(visible: Boolean) {
    findViewById<ImageView>(R.id.back_button).visibility = if (visible) View.VISIBLE else View.GONE
  }

  override fun setStep(step: Int, totalSteps: Int) {
    findViewById<TextView>(R.id.step).text = getFormattedString(R.string.x_of_x, step, totalSteps)
  }

  override fun showCreatePin() {
    createPinFragment.listener = presenter
    replaceFragment(createPinFragment,
        R.id.flow_activity_container,
        R.anim.slide_right_in,
        R.anim.slide_left_out)
  }

  override fun showConfirmation() {
    // The listener is the activity rather than the presenter, so onEmailEntered can choose the
    // next step by flavor.
    enterEmailFragment.setListener(this)
    replaceFragment(enterEmailFragment, R.id.flow_activity_container, R.anim.slide_left_in, R.anim.slide_right_out)
  }

  override fun showFinished() {
    // The final step hides back, so neither the button nor system back can leave it.
    setBackVisible(false)
    logoReminderFragment.submitListener = this
    replaceFragment(logoReminderFragment, R.id.flow_activity_container, R.anim.slide_left_in, R.anim.slide_right_out)
  }

  /**
   * Reached from the logo fragment's submit, which in the MORPHEUS flavor comes after the email
   * step.
   */
  override fun onSubmit() {
    (presenter as PinSetupPresenter).onSetupComplete()
  }

  override fun onEmailEntered(email: String) {
    // MORPHEUS shows the logo screen first, and its submit later calls onSetupComplete. Every
    // other flavor completes setup directly from the email step.
    if (flavor == AppEdition.MORPHEUS) {
      (presenter as PinSetupPresenter).showFinished()
    } else {
      (presenter as PinSetupPresenter).onSetupComplete()
    }
  }

  override fun finishSetup() {
    // The event carries a "required-name" flag taken from the "require-name-signup" experiment,
    // defaulting to false when not resolved.
    App.getAnalytics().track(AnalyticsEvents.welcomeCreateAccount, "required-name" to App.getSwitchboardConfig().isInExperiment(App.getInstance(), "require-name-signup", false))
    // Both install flags are written before MainActivity starts.
    AppInstallPrefs.setSignupFlag(this, true)
    AppInstallPrefs.setSetupFinished(this, true)
    LockScreenActivity.clearLockRequest(true)
    startActivity(MainActivity.newIntent(this))
    finish()
  }
}
