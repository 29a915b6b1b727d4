/*
 * Binds an onboarding hint card that spans the given number of grid columns. It shows a badge, a
 * title and a description from fixed resources, and has two buttons that each notify the listener
 * and then log their own analytics event.
 */
package unnamed

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.galtetor.app.App

class GetStartedHintItem(spanSize: Int, val listener: ItemActionListener) : LayoutItem(R.layout.row_onboarding_item, spanSize = spanSize) {
    override fun bindItemView(itemView: View, position: Int) {
        val analytics = App.getAnalytics()
        itemView.findViewById<ImageView>(R.id.badge).setImageDrawable(BadgeDrawable(itemView.context, R.drawable.onboarding_info, itemView.context.themeAttr(R.attr.colorPrimaryDark)))
        itemView.findViewById<TextView>(R.id.hint_title).setText(R.string.get_started_hint_title)
        itemView.findViewById<TextView>(R.id.hint_description).setText(R.string.get_started_hint_description)
        itemView.findViewById<Button>(R.id.get_started_button).setOnClickListener {
            // The listener receives this item itself.
            listener.onGetStarted(this)
            analytics.track(AnalyticsEvents.sharingEduExistAlbumHintContinue)
        }
        itemView.findViewById<Button>(R.id.close_button).setOnClickListener {
            listener.onClose(this)
            analytics.track(AnalyticsEvents.sharingEduExistAlbumHintClose)
        }
        // The view event is tracked on every bind, so a row bound again counts again.
        analytics.track(AnalyticsEvents.sharingEduExistAlbumHintView)
    }
}
