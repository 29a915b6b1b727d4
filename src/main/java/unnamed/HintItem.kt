/*
 * Binds the shared-album education hint card: an invitation badge, a fixed title and description,
 * and two buttons. The buttons report back through ItemActionListener and record analytics events.
 */
package unnamed

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.galtetor.app.App

class HintItem(spanSize: Int, val listener: ItemActionListener) : LayoutItem(R.layout.hint_overlay, spanSize = spanSize) {
    override fun bindItemView(itemView: View, position: Int) {
        val analytics = App.getAnalytics()

        val badge: ImageView = itemView.findViewById(R.id.badge)
        // The badge is tinted with the theme's colorPrimaryDark, so it follows the active theme.
        val badgeDrawable = BadgeDrawable(itemView.context, R.drawable.ic_invitation,
                itemView.context.themeAttr(R.attr.colorPrimaryDark))
        badge.setImageDrawable(badgeDrawable)

        itemView.findViewById<TextView>(R.id.hint_title)
                .setText(R.string.sharing_education_shared_album_hint_title)

        itemView.findViewById<TextView>(R.id.hint_description)
                .setText(R.string.sharing_education_shared_album_hint_subtitle)

        // Inside these lambdas `this` is the HintItem, so the listener learns which item was acted
        // on.
        itemView.findViewById<Button>(R.id.get_started_button).setOnClickListener {
            listener.onGetStarted(this)
            analytics.track(AnalyticsEvents.sharingEduInvitedAlbumHintContinue)
        }

        itemView.findViewById<Button>(R.id.close_button).setOnClickListener {
            listener.onClose(this)
            analytics.track(AnalyticsEvents.sharingEduInvitedAlbumHintClose)
        }

        // Tracked on every bind, so each rebind of a recycled view records another view event.
        analytics.track(AnalyticsEvents.sharingEduInvitedAlbumHintView)
    }
}
