/*
 * Parses the install referrer broadcast into URL-decoded key/value pairs and picks out source,
 * medium and term. Sharing invites are forwarded to InviteHandler, and the whole referral is
 * reported to analytics.
 */
package com.galtetor.app.attribution

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galtetor.app.App
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import unnamed.AccountManifestManager
import unnamed.AppEdition
import unnamed.flavor
import unnamed.AnalyticsEvents
import unnamed.InviteHandler
import unnamed.LazyString
import unnamed.Logger
import unnamed.ReferrerConstants

class InstallReferrerReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Anything other than the install referrer action, or an intent without extras, is
        // ignored.
        if (ReferrerConstants.installReferrerAction == intent.action && intent.extras != null) {
            val referrer = intent.extras!!.getString("referrer", "")
            // Each &-separated part splits at its first '=' only, and parts without '=' are
            // dropped. A repeated key keeps its last value; for example, "a=1&b&c=x%20y=z" gives
            // a=1 and c="x y=z".
            val references = referrer.split('&')
                    .map { it.split('=', limit = 2) }
                    .filter { it.size > 1 }
                    .associate { it[0].urldecode() to it[1].urldecode() }
            val source = references.getOrElse(ReferrerConstants.utmSourceKey, { "none" })
            val medium = references.getOrElse(ReferrerConstants.utmMediumKey, { "none" })
            val term = references.getOrElse(ReferrerConstants.utmTermKey, { "none" })
            // The term becomes the invitation code; if the referrer had no term, it is the string
            // "none".
            if (source == "sharing_invite" && flavor != AppEdition.FAMILY_VAULT) {
                InviteHandler.handleSharingInvite(term, {
                    AccountManifestManager.getInstance().getAccountStore().getOrCreateLocalAccount().setInvitationCode(term)
                })
            }

            Logger.debug("", LazyString { "Received install referral from $source via $medium for $term" })
            App.getAnalytics().track(AnalyticsEvents.installReferrer,
                    "entire_referrer" to referrer,
                    "source" to source,
                    "medium" to medium,
                    "terms" to term)
        }
    }

    /**
     * Falls back to the raw text when the encoding name is not supported; otherwise '+' becomes a
     * space and %xx sequences are decoded.
     */
    private fun String.urldecode(encoding: String = "UTF-8"): String = try {
        URLDecoder.decode(this, encoding)
    } catch (ex: UnsupportedEncodingException) {
        this
    }
}
