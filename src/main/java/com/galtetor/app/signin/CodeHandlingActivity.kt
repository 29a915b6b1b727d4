/*
 * Routes an incoming link by its first path segment. An "upgrade" segment, matched
 * case-insensitively, opens the hard upsell screen; any other segment goes to sign-in. For
 * sign-in, a logged-in user is sent to FrontDoorActivity, and otherwise a code is taken from the
 * link and passed to LoginActivity. Every branch finishes this activity, and a link with no path
 * segments just finishes.
 */
package com.galtetor.app.signin

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PatternMatcher
import android.support.v7.app.AppCompatActivity
import com.galtetor.app.App
import com.brivelor.safe.FrontDoorActivity
import java.util.Locale
import unnamed.ForegroundTracker
import unnamed.LazyString
import unnamed.LockScreenActivity
import unnamed.Logger
import unnamed.R
import unnamed.UpsellIntents
import unnamed.getResString

class CodeHandlingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent == null) {
            finish()
            return
        }

        val uri = intent.data
        val path = uri.pathSegments

        if (path.size == 0) {
            finish()
        } else {
            Logger.log("%s", LazyString(PathLog(path)))

            when (path[0].toLowerCase(Locale.US)) {
                "upgrade" -> openUpgrade(uri)
                else -> openLogin(uri)
            }
        }
    }

    private fun openUpgrade(uri: Uri) {
        Logger.log("%s", LazyString(UpgradeRequestLog(uri)))

        LockScreenActivity.requestLock()
        val intent = UpsellIntents.hardUpsellIntent(this, "house-ad")

        // When the app is in the background, the upsell starts in a fresh task and the lock
        // request made above is cleared. In the foreground, that lock request stays in place.
        if (!ForegroundTracker.isInForeground) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            LockScreenActivity.clearLockRequest(true)
        }

        // NO_HISTORY keeps the upsell screen off the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)

        startActivity(intent)
        finish()
    }

    private fun openLogin(uri: Uri) {
        Logger.log("%s", LazyString(LoginRequestLog(uri)))

        if (App.getAccountManager().isLoggedIn()) {
            Intent(this, FrontDoorActivity::class.java).run {
                // CLEAR_TOP brings an existing FrontDoorActivity in the task forward by clearing
                // the activities above it.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(this)
            }
            finish()
        } else {
            val invitePrefix = getResString(R.string.invite_domain)

            // If the path matches the invite_domain string as a simple glob, the code comes from
            // the "code" query parameter. Otherwise the path without its leading slash is the
            // code, so the path /abc123 gives abc123.
            val code = if (PatternMatcher(invitePrefix, PatternMatcher.PATTERN_SIMPLE_GLOB).match(uri.path)) {
                uri.getQueryParameter("code")
            } else {
                uri.path.substring(1)
            }

            startActivity(LoginActivity.intent(this, code))
            finish()
        }
    }
}
