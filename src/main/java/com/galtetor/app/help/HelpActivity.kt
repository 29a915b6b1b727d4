/*
 * Runs the help screen in one of two modes, chosen by build flavor. The family vault edition never
 * shows a layout: it hands off to an email app with the recipient and subject already filled in,
 * then finishes. Other editions show a toolbar plus knowledge-base and contact-support rows that
 * forward to the presenter. The presenter then drives the screen through the FaqView callbacks:
 * showEntries fills the FAQ container, and setContactSupportVisible swaps the contact row's click
 * handler.
 */
package com.galtetor.app.help

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.galtetor.app.App
import com.brivelor.safe.R
import unnamed.AnalyticsEvents
import unnamed.AppEdition
import unnamed.flavor
import unnamed.FaqEntry
import unnamed.FaqListPresenter
import unnamed.FaqView
import unnamed.PresenterSupportFragment
import unnamed.UpsellIntents
import android.support.v7.app.AlertDialog

class HelpActivity : PresenterSupportFragment<FaqView, FaqListPresenter>(), FaqView {
    override fun createPresenter(): FaqListPresenter {
        return FaqListPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (flavor == AppEdition.FAMILY_VAULT) {
            val address = arrayOf("familyvault-help@examplesoft.example")

            // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps, and
            // EXTRA_EMAIL must be a String array, not a single string.
            val intent = Intent(Intent.ACTION_SENDTO).also {
                it.data = Uri.parse("mailto:")
                it.putExtra(Intent.EXTRA_EMAIL, address)
                it.putExtra(Intent.EXTRA_SUBJECT, "Examplesoft Family Vault Support Request")
            }

            // Without an email app, nothing is started, yet the activity still finishes, so the
            // user lands back where they came from with no message.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            }
            finish()
        } else {
            setContentView(R.layout.activity_help)
            findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.title_activity_help)
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

            findViewById<LinearLayout>(R.id.view_knowledge_base).setOnClickListener {
                requirePresenter().openKnowledgeBase()
            }

            // This handler is provisional, because setContactSupportVisible replaces it once the
            // presenter decides.
            findViewById<LinearLayout>(R.id.contact_support).setOnClickListener {
                requirePresenter().openContactSupport()
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * With an empty list the whole FAQ container is hidden; otherwise rows are appended without
     * clearing what is already there, so each call adds its entries after any earlier ones.
     */
    override fun showEntries(entries: List<FaqEntry>) {
        if (entries.isEmpty()) {
            findViewById<LinearLayout>(R.id.faq_container).visibility = View.GONE
        } else {
            for (entry in entries) {
                // Inflating against the container with attachToRoot false gives the row the
                // container's layout params, and addView below attaches it.
                val view = layoutInflater.inflate(R.layout.view_simple_list_item, findViewById<LinearLayout>(R.id.faq_container), false)
                view.findViewById<TextView>(R.id.text).text = entry.title
                view.setOnClickListener {
                    requirePresenter().openEntry(entry)
                }
                findViewById<LinearLayout>(R.id.faq_container).addView(view)
            }
        }
    }

    /**
     * A false value does not hide the row: it keeps the row clickable but routes the click through
     * an upgrade dialog instead of straight to support.
     */
    override fun setContactSupportVisible(visible: Boolean) {
        if (visible) {
            findViewById<LinearLayout>(R.id.contact_support).setOnClickListener {
                requirePresenter().openContactSupport()
            }
        } else {
            findViewById<LinearLayout>(R.id.contact_support).setOnClickListener {
                try {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle(R.string.upgrade_for_support_title)
                    builder.setMessage(R.string.upgrade_for_support_body)
                    builder.setNegativeButton(R.string.upgrade_for_ads_later, AnalyticsClickListener)
                    builder.setPositiveButton(R.string.upgrade_for_ads_upgrade_now, { _, _ ->
                        App.getAnalytics().track(AnalyticsEvents.upgradeRequiredYes)
                        startActivityUnlocked(UpsellIntents.hardUpsellIntent(this, "customer-support"))
                    })
                    builder.show()
                    // The view event is tracked only after show() returns, so a BadTokenException
                    // from show() skips the tracking as well as the dialog.
                    App.getAnalytics().track(AnalyticsEvents.upgradeRequiredView, "from" to "customer-support")
                } catch (e: WindowManager.BadTokenException) {
                    // The window is no longer valid, so the dialog is skipped
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun getStartIntent(context: Context): Intent {
            // CLEAR_TOP reuses an existing HelpActivity in the task and drops any activities above
            // it, instead of stacking a second copy.
            return Intent(context, HelpActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }
    }
}
