/*
 * Builds a hint card that acts as a single tap target, with an optional title, optional content
 * and an icon. Title and content come from the subclass and may be null. A null or blank value
 * hides its TextView. isAccented switches the card from the themed background to fixed accent
 * colours. A tap logs a click through HintManager and passes the hint to the listener.
 */
package unnamed

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

abstract class CardHint : Hint() {
    override fun createView(activity: LockScreenActivity, parent: ViewGroup, listener: HintActionListener?): View {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.hint_card, parent, false)
        val title = getTitle(activity)
        // A null or blank title sets the view to GONE, so no empty line keeps its space in the
        // card.
        if (title.isNullOrBlank()) {
            view.findViewById<TextView>(R.id.title).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.title).text = title
        }
        val content = getContent(activity)
        if (content.isNullOrBlank()) {
            view.findViewById<TextView>(R.id.content).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.content).text = content
        }
        view.findViewById<ImageView>(R.id.icon).setImageResource(getIconRes())

        HintManager.trackHintShown(this)
        // In the accented style, alpha is forced to 1.0f so the onAccent text colours show at full
        // strength whatever alpha the layout gives the text.
        if (isAccented()) {
            view.findViewById<CardView>(R.id.card).setCardBackgroundColor(ContextCompat.getColor(activity, R.color.accent))
            view.findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(activity, R.color.onAccent))
            view.findViewById<TextView>(R.id.title).alpha = 1.0f
            view.findViewById<TextView>(R.id.content).setTextColor(ContextCompat.getColor(activity, R.color.onAccentSecondary))
            view.findViewById<TextView>(R.id.content).alpha = 1.0f
        } else {
            view.findViewById<CardView>(R.id.card).setCardBackgroundColor(DisplayUtils.resolveAttrData(activity, R.attr.cardBackground))
        }
        // The click listener is set on the whole inflated view, so a tap anywhere on the card
        // counts.
        view.setOnClickListener { v -> onHintClicked(activity, v, listener) }
        return view
    }

    protected open fun onHintClicked(activity: LockScreenActivity, view: View, listener: HintActionListener?) {
        HintManager.trackHintClicked(this)
        listener?.onActionSelected(this)
    }

    /**
     * False by default; subclasses override this to get the accent styling.
     */
    protected open fun isAccented(): Boolean = false

    protected abstract fun getTitle(context: Context): String?

    protected abstract fun getContent(context: Context): String?

    @DrawableRes
    protected abstract fun getIconRes(): Int
}
