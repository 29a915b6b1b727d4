/*
 * Hosts the invitation sign-in flow as the view of a CreatePinPresenter, which moves it along
 * through the CreatePinView callbacks. Each callback swaps one of three lazily built fragments
 * into the content area, sets the presenter as that fragment's listener and picks slide
 * animations. setStep and setBackVisible update the step label and the back button. Back presses
 * go to the presenter first, and resetForm ends the flow by tracking an analytics event and
 * opening MainActivity.
 */
package com.galtetor.app.signin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.galtetor.app.App
import com.galtetor.app.main.view.MainActivity
import unnamed.AnalyticsEvents
import unnamed.CreatePinPresenter
import unnamed.CreatePinView
import unnamed.InvitationCodeFragment
import unnamed.LockScreenActivity
import unnamed.PinEntryFragment
import unnamed.PresenterActivity
import unnamed.R
import unnamed.SignInFragment
import unnamed.getFormattedString
import unnamed.replaceFragment

class InvitedActivity : PresenterActivity<CreatePinView, CreatePinPresenter>(), CreatePinView {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, InvitedActivity::class.java)
        }
    }

    /**
     * Each fragment is built once, on first use, and the same instance is reused whenever its step
     * is shown again.
     */
    private val enterInvitationCodeFragment: InvitationCodeFragment by lazy(EnterInvitationCodeFragmentFactory)
    private val createPinFragment: PinEntryFragment by lazy(CreatePinFragmentFactory)
    private val enterEmailFragment: SignInFragment by lazy(EnterEmailFragmentFactory)

    override fun createPresenter(): CreatePinPresenter = CreatePinPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.invitation_sign_in)
        findViewById<View>(R.id.back_button).setOnClickListener { onBackPressed() }
    }

    override fun onBackPressed() {
        // The presenter gets the back press first, and the default back behaviour runs only when
        // handleBackPressed returns false; the on-screen back button is routed here too.
        if (!requirePresenter().handleBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun setStep(step: Int, max: Int) {
        // For step 2 and max 3, the signin_create_pin_step format is filled with 2 and 3.
        findViewById<TextView>(R.id.step).text = getFormattedString(R.string.signin_create_pin_step, step, max)
    }

    override fun setBackVisible(visible: Boolean) {
        findViewById<View>(R.id.back_button).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showInvitationPrompt() {
        enterInvitationCodeFragment.setListener(requirePresenter())
        replaceFragment(enterInvitationCodeFragment, R.id.content, R.anim.enter_from_left, R.anim.exit_to_right)
    }

    override fun setPinEnabled(isSet: Boolean) {
        createPinFragment.listener = requirePresenter()
        // When isSet is true the PIN screen enters from the right and the old one exits left; when
        // false the directions are reversed.
        replaceFragment(createPinFragment, R.id.content, if (isSet) R.anim.enter_from_right else R.anim.enter_from_left,
                if (isSet) R.anim.exit_to_left else R.anim.exit_to_right)
    }

    override fun setInvitationCode(invitationCode: String) {
        enterEmailFragment.setListener(requirePresenter())
        enterEmailFragment.setOverrideEmail(invitationCode)
        replaceFragment(enterEmailFragment, R.id.content, R.anim.enter_from_right, R.anim.exit_to_left)
    }

    override fun resetForm() {
        App.getAnalytics().track(AnalyticsEvents.welcomeJoinVault)

        // The lock request is cleared before MainActivity starts, and finish removes this flow
        // from the back stack.
        LockScreenActivity.clearLockRequest(true)
        startActivity(MainActivity.newIntent(this))
        finish()
    }
}
