/*
 * A hint card whose bind only sets the title to a pluralized count. Changing the mutable count and
 * rebinding updates the text.
 */
package unnamed

import android.widget.TextView

class SharedCountItem(
        activity: LockScreenActivity,
        listener: Hint.HintActionListener,
        var count: Int,
        spanSize: Int
) :
        AlbumHintItem(activity, BreakinAlertsHint(), listener, spanSize) {
    override fun bindItem(viewHolder: LayoutItem.LayoutViewHolder, position: Int) {
        val titleView = viewHolder.itemView.findViewById<TextView>(R.id.title)
        titleView.text = activity.resources.getQuantityString(R.plurals.shared_album_hint_shared_count, count, count)
    }
}
