/*
 * Shows the landing screen with signup, invitation and login buttons, each starting its own
 * activity. While the screen is created, it starts a background fetch of switchboard config that
 * reconfigures analytics and Session once it delivers. Users who are signed out, need unlocking or
 * are pending login are sent straight to login, and this screen finishes. Everyone else gets
 * layout tweaks by flavor and sharing state. On MORPHEUS, a one-time tutorial overlay is also
 * added. The overlay's dismissal listener reads tutorialView and tutorialSequence and sets a
 * persistent flag so the tutorial isn't shown again.
 */
package com.galtetor.app.signin

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.galtetor.app.App
import com.galtetor.app.R
import unnamed.AnalyticsLogger
import unnamed.AnimationBuilder
import unnamed.AnimationHelper
import android.support.v4.view.ViewPropertyAnimatorListener
import unnamed.AppEdition
import unnamed.flavor
import unnamed.AppInstallPrefs
import unnamed.BadgeDrawable
import unnamed.CalculatorView
import unnamed.LocalAccount
import unnamed.LockSettings
import unnamed.AppSchedulers
import unnamed.Session
import unnamed.SharingPreferences
import unnamed.SwitchboardSync
import unnamed.ThemedActivity
import android.support.v4.view.ViewCompat
import unnamed.getColorCompat

class WelcomeActivity : ThemedActivity() {
  companion object IntentFactory

  /**
   * Non-null once the tutorial overlay has been added, which keeps onCreate from adding a second
   * one on this instance.
   */
  var tutorialView: CalculatorView? = null
  var tutorialSequence: AnimationHelper? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_welcome)

    findViewById<Button>(R.id.signup).setOnClickListener {
      startActivity(SignupActivity.createIntent(this))
    }

    findViewById<Button>(R.id.invited).setOnClickListener {
      startActivity(InvitedActivity.createIntent(this))
    }

    findViewById<Button>(R.id.login).setOnClickListener {
      startActivity(LoginActivity.intent(this))
    }

    val switchboard = App.getSwitchboardConfig()
    // The fetch starts before the redirect check, so it runs even when this activity finishes
    // immediately.
    switchboard.fetchConfig(App.getInstance())
        .subscribeOn(AppSchedulers.background())
        .subscribe {
          // The cached config is reloaded inside the callback so analytics is configured from the
          // freshly stored values.
          AnalyticsLogger.configure(App.getAnalytics(), switchboard.loadCachedConfig(App.getInstance()))
          SwitchboardSync.update(Session, switchboard)
        }

    val accountProvider = App.getAccountManager()
    // Signed-out users, accounts that need unlocking, and accounts still pending login go straight
    // to login. onCreate returns right after finish(), so the flavor overrides below are skipped.
    if (App.isSignedOut() || accountProvider.requiresUnlock() || accountProvider.localAccount.state == LocalAccount.LocalAccountState.PENDING_LOGIN) {
      startActivity(LoginActivity.intent(this))
      finish()
      return
    }

    // FV Overrides
    if (flavor == AppEdition.FAMILY_VAULT) {
      findViewById<TextView>(R.id.welcome_subtitle).visibility = View.GONE
      findViewById<Button>(R.id.invited).visibility = View.VISIBLE
      val icon = findViewById<ImageView>(R.id.icon)
      val params = icon.layoutParams
      // Only margin-capable params have bottomMargin, and other types are reassigned unchanged.
      if (params is ViewGroup.MarginLayoutParams) {
        params.bottomMargin = 0
      }
      // Reassigning layoutParams requests a new layout, so the margin change takes effect.
      icon.layoutParams = params
    } else {
      findViewById<TextView>(R.id.welcome_subtitle).visibility = View.VISIBLE
      findViewById<Button>(R.id.invited).visibility = View.GONE
    }

    // Shared albums overrides
    if (flavor.hasSharedAlbums() && SharingPreferences.getSharingEnabled()) {
      val name = accountProvider.settings.name
      // The badge, title and hidden subtitle apply only with a non-blank account name, and they
      // override the subtitle shown by the non-FAMILY_VAULT branch.
      if (!name.isNullOrBlank()) {
        findViewById<ImageView>(R.id.icon).setImageDrawable(BadgeDrawable(this, R.drawable.ic_badge_new, getColorCompat(R.color.accent)))
        findViewById<TextView>(R.id.welcome_title).setText(R.string.welcome_with_name)
        findViewById<TextView>(R.id.welcome_subtitle).visibility = View.GONE
      }
    }

    // Morpheus override
    if (flavor == AppEdition.MORPHEUS && tutorialView == null
        && !AppInstallPrefs.getFlag(this, "morpheus-tutorial-finished")) {

      // The overlay fills the content FrameLayout at MATCH_PARENT in both directions, covering the
      // welcome UI until it is dismissed.
      val view = CalculatorView(this, LockSettings.LockMode.PIN)
      val params = ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
      val layout = findViewById<View>(android.R.id.content) as FrameLayout
      layout.addView(view.layout, params)
      tutorialView = view
      val listener = object : AnimationHelper.Listener() {
        override fun onDismissed(view: AnimationHelper) {
          // If tutorialView or its layout is null, nothing here runs, and the sequence is not
          // restarted.
          tutorialView?.layout?.let { tutorial ->
            ViewCompat.animate(tutorial).alpha(0f).setDuration(500).setListener(object : ViewPropertyAnimatorListener {
              override fun onAnimationEnd(view: View) {
                // Removal waits for the 500 ms fade to end, so the overlay stays on screen while
                // it fades.
                layout.removeView(tutorial)
              }

              override fun onAnimationStart(view: View) {}

              override fun onAnimationCancel(view: View) {}
            }).start()

            // The sequence is resumed and the flag is saved right away, without waiting for the
            // fade to finish.
            tutorialSequence?.setRunning(true)
            AppInstallPrefs.setFlag(this@WelcomeActivity, "morpheus-tutorial-finished", true)
          }
        }
      }

      // The highlight anchors on the logo inside the overlay's own layout, not the welcome
      // screen's icon, and plays once because looping is off.
      val sequence =
          AnimationBuilder.create(
              view.layout.findViewById(R.id.logo),
              getStringResource(R.string.tutorial_morpheus_finished_title),
              getStringResource(R.string.tutorial_morpheus_finished_content)
          ).setColor(R.color.accent)
              .setTextColor(R.color.text_light_color)
              .setLoop(false)

      tutorialSequence = AnimationHelper.show(this, sequence, listener)
    }
  }

  override fun onResume() {
    super.onResume()
  }
}
