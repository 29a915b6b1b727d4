/*
 * Binds a button row from the given label, selected flag, optional icon and click listener. A
 * selected button takes the theme's primary color and is made unclickable, while an unselected one
 * gets the theme's selectable background.
 */
package unnamed

import android.view.View
import android.widget.Button

class ButtonItem(private var text: String,
                 private var selected: Boolean,
                 private var iconRes: Int?,
                 private var clickListener: View.OnClickListener?)
    : LayoutItem(R.layout.view_button) {

    override fun bindItemView(itemView: View, position: Int) {
        val button = itemView.findViewById(R.id.button) as Button
        button.text = text
        button.isSelected = selected
        button.isClickable = !selected
        // A null icon becomes 0, which clears the start drawable.
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes ?: 0, 0, 0 , 0)
        button.setOnClickListener(clickListener)

        if (selected) {
            button.setBackgroundColor(itemView.context.themeAttr(R.attr.colorPrimary))
        } else {
            button.setBackgroundResource(itemView.context.getThemeAttrResId(R.attr.selectableItemBackground))
        }
    }
}
