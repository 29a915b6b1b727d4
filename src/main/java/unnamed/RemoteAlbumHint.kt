/*
 * A hint whose id, icon, text, buttons and target URL come from the "remote-album-hint" experiment
 * values. isApplicable calls loadFromConfig, which copies those values into fields and sets
 * loaded. createView then fills the generic hint layout from the fields. It wires the primary
 * button to open the URL and the optional secondary button to dismiss, and both actions report to
 * HintManager and to the listener.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.galtetor.app.App
import org.json.JSONException

class RemoteAlbumHint : Hint() {

    /**
     * Stays false until one full load succeeds, and createView returns the bare layout while it is
     * false. Once true, it is not reset by a later failed load.
     */
    private var loaded = false

    private var id = ""
    private var iconRes = -1
    private var title = ""
    private var description = ""
    private var primaryLabel = ""
    /**
     * Null means there is no secondary button, and createView then hides it.
     */
    private var secondaryLabel: String? = null
    private var url = ""

    override fun getName(): String {
        // Built from the loaded id, so the name and the preference key change when the config
        // supplies a new id.
        return "switchboard-$id"
    }

    override fun getPriority(): Int {
        return 2
    }

    override fun createView(activity: LockScreenActivity, parent: ViewGroup, listener: Hint.HintActionListener?): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_hint_generic, parent, false)
        if (!loaded) {
            return view
        }

        view.findViewById<TextView>(R.id.hint_title_text_view).text = title
        view.findViewById<TextView>(R.id.hint_description_text_view).text = description
        view.findViewById<ImageView>(R.id.feature_icon).setImageResource(iconRes)

        val primaryButton = view.findViewById<Button>(R.id.hint_primary_action)
        primaryButton.text = primaryLabel
        primaryButton.setOnClickListener { openUrl(activity, listener) }

        val secondaryButton = view.findViewById<Button>(R.id.hint_secondary_action)
        if (secondaryLabel != null) {
            secondaryButton.visibility = View.VISIBLE
            secondaryButton.text = secondaryLabel
            secondaryButton.setOnClickListener { dismiss(listener) }
        } else {
            secondaryButton.visibility = View.GONE
        }

        val background = view.findViewById<CardView>(R.id.hint_card_view)
        background.setCardBackgroundColor(DisplayUtils.resolveAttrData(parent.context, R.attr.cardBackgroundColor))

        // Reported as shown only on the loaded path, not when the bare layout is returned.
        HintManager.trackHintShown(this)
        return view
    }

    fun openUrl(activity: LockScreenActivity, listener: Hint.HintActionListener?) {
        HintManager.trackHintClicked(this)
        listener?.onActionSelected(this)
        val item = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        activity.startActivity(item)
    }

    fun dismiss(listener: Hint.HintActionListener?) {
        HintManager.trackHintDismissed(this)
        listener?.onActionSelected(this)
    }

    override fun isApplicable(context: Context, location: Hint.HintLocation): Boolean {
        val hasLoaded = loadFromConfig(context)
        // loadFromConfig runs first, so the name, and with it the preference key, reflect the
        // latest id. The hint applies only while the stored open count for that key is -1 or
        // lower.
        return hasLoaded && AppInstallPrefs.getLastLaunchOpenCount(context, getPreferenceKey()) <= -1
    }

    override fun getPreferenceKey(): String {
        return "hint-last-open-count-switchboard-${getName()}"
    }

    private fun loadFromConfig(context: Context): Boolean {
        val paymentProvider = App.getSwitchboardConfig()
        val values = paymentProvider.getExperimentValues(context, "remote-album-hint")
        if (values == null) {
            return false
        }

        // id, icon, title, description, primary action button, primary url, [secondary action button]
        if (!values.has("id") || !values.has("icon") || !values.has("title") ||
                !values.has("desc") || !values.has("prim_label") || !values.has("url")) {
            // config is missing required values; the previous state stands
            return loaded
        }

        try {
            // id is assigned before the icon check. A bad icon name therefore still changes the
            // name and the preference key, while the other fields keep their old values.
            this.id = values.getString("id")

            val iconRes = values.getString("icon")
            // getIdentifier returns 0 when this package has no drawable of that name.
            val iconResId = context.resources.getIdentifier(iconRes, "drawable", context.packageName)
            if (iconResId == 0) {
                // bad icon resource name
                return false
            }

            this.iconRes = iconResId
            this.title = values.getString("title")
            this.description = values.getString("desc")
            this.primaryLabel = values.getString("prim_label")
            this.url = values.getString("url")
            // Cleared when sec_label is absent, so a config that drops it also removes the
            // secondary button.
            if (values.has("sec_label")) {
                this.secondaryLabel = values.getString("sec_label")
            } else {
                this.secondaryLabel = null
            }
        } catch(e: JSONException) {
            // bad json
            return false
        }

        this.loaded = true
        return true
    }
}
