/*
 * Shows a dialog-style screen that waits for a presenter to produce a link for a list of string
 * ids, then lets the user send that link as plain text through the system share chooser. A caller
 * builds the launch intent with newIntent, which stores the ids under one extra key.
 * createPresenter reads the ids back under the same key and passes them to the presenter along
 * with a cache directory. The presenter later answers through showResult or showError, and each of
 * these hides the progress bar and rewires the next button.
 */
package com.galtetor.app.safesend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.galtetor.app.App
import com.galtetor.app.R
import java.util.ArrayList
import unnamed.AnalyticsEvents
import unnamed.AppViews.Id
import unnamed.Presenter
import unnamed.LockScreenActivity
import unnamed.PresenterAppCompatActivity
import unnamed.SafeSendPresenter
import unnamed.SafeSendView

class SafeSendActivity : PresenterAppCompatActivity<SafeSendView, SafeSendPresenter>(), SafeSendView {
    override fun createPresenter(): SafeSendPresenter {
        val ids = getArgument<ArrayList<String>>(IDS)
        // Uses external cache storage when externalCacheDir is non-null, and falls back to the
        // internal cache directory otherwise.
        val cache = externalCacheDir ?: cacheDir
        return SafeSendPresenter(ids, cache)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_safe_send)
        findViewById<Button>(Id.cancel).setOnClickListener { finish() }
    }

    override fun showResult(link: String) {
        findViewById<TextView>(Id.dialog_title).setText(R.string.safe_send_share_link)
        findViewById<ProgressBar>(Id.progress_bar).visibility = View.GONE
        // The next button becomes usable only once a link exists. Its click records the share
        // event, closes this screen, and opens the chooser with text of the form "label: link".
        findViewById<Button>(Id.next).let {
            it.isEnabled = true
            it.setOnClickListener {
                App.getAnalytics().track(AnalyticsEvents.shareSafesend)
                finish()
                val intent = Intent(android.content.Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(android.content.Intent.EXTRA_TEXT, buildShareText(link))
                startActivity(android.content.Intent.createChooser(intent, getStringResource(R.string.safe_send_share)))
                LockScreenActivity.requestLock()
            }
        }
    }

    override fun showError() {
        findViewById<TextView>(Id.dialog_title).setText(R.string.CouldntStartSafesendDialogTitle)
        findViewById<TextView>(Id.dialog_message).setText(R.string.CouldntStartSafesendDialogBody)
        findViewById<ProgressBar>(Id.progress_bar).visibility = View.GONE
        findViewById<Button>(Id.next).let {
            // Turns the next button into a plain OK button that only closes the screen, because
            // there is no link to share.
            it.setText(R.string.ok)
            it.isEnabled = true
            it.setOnClickListener { finish() }
        }
    }

    private fun buildShareText(link: String): String {
        return "${getStringResource(R.string.safe_send_share_label)}: $link"
    }

    companion object {
        /**
         * Single key shared by newIntent and createPresenter, so the ids are written and read
         * under the same extra.
         */
        private val IDS = "ids"

        @JvmStatic
        fun newIntent(context: Context, ids: ArrayList<String>): Intent {
            val intent = Intent(context, SafeSendActivity::class.java)
            intent.putStringArrayListExtra(IDS, ids)
            return intent
        }
    }
}
