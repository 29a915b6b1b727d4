/*
 * Builds a hint card with a title, a description, an icon and two buttons, where subclasses supply
 * the title, description and icon resources. createView inflates the layout, fills it, wires both
 * buttons and logs a shown event through HintManager. The button labels default to the okay and
 * not-now strings. Each button click logs its own analytics event and then calls the same listener
 * callback.
 */
package unnamed

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

abstract class ButtonHint : Hint() {

    /**
     * The layout is inflated with attachToRoot false, so the caller must add the returned view to
     * the parent itself.
     */
    override fun createView(activity: LockScreenActivity, parent: ViewGroup, listener: HintActionListener?): View {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.hint_card_button, parent, false)

        view.findViewById<TextView>(R.id.hint_title_text_view).text = getTitle(activity)
        view.findViewById<TextView>(R.id.hint_description_text_view).text = getDescription(activity)
        view.findViewById<ImageView>(R.id.feature_icon).setImageResource(getIconRes())
        view.findViewById<Button>(R.id.hint_primary_action).apply {
            setText(getPrimaryActionRes())
            setOnClickListener { v -> onPrimaryActionClicked(activity, v, listener) }
        }
        view.findViewById<Button>(R.id.hint_secondary_action).apply {
            setText(getSecondaryActionRes())
            setOnClickListener { v -> onSecondaryActionClicked(v, listener) }
        }
        // The background comes from the theme's cardBackground attribute, so the card follows the
        // current theme.
        view.findViewById<CardView>(R.id.card).setCardBackgroundColor(DisplayUtils.resolveAttrData(parent.context, R.attr.cardBackground))

        // A shown event is logged every time a view is built, so building the view twice logs two
        // views.
        HintManager.trackHintShown(this)
        return view
    }

    protected fun getTitle(context: Context): String = context.getString(getTitleRes())
    protected open fun getDescription(context: Context): String = context.getString(getDescriptionRes())
    @StringRes protected open fun getPrimaryActionRes(): Int = R.string.okay
    @StringRes protected open fun getSecondaryActionRes(): Int = R.string.not_now

    /**
     * Both buttons end in the same onActionSelected(this) call, so the listener cannot tell them
     * apart; only the analytics event differs.
     */
    protected open fun onPrimaryActionClicked(activity: LockScreenActivity, view: View, listener: HintActionListener?) {
        HintManager.trackHintClicked(this)
        listener?.onActionSelected(this)
    }

    protected open fun onSecondaryActionClicked(view: View, listener: HintActionListener?) {
        HintManager.trackHintDismissed(this)
        listener?.onActionSelected(this)
    }

    @StringRes protected abstract fun getTitleRes(): Int
    @StringRes protected abstract fun getDescriptionRes(): Int
    @DrawableRes protected abstract fun getIconRes(): Int
}
