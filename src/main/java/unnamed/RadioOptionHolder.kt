/*
 * Binds one labelled radio option, and clicking it reports the option's manifest id.
 */
package unnamed

import android.view.View
import android.widget.RadioButton

class RadioOptionHolder(private val label: String, val manifestId: String, var selected: Boolean, val listener: (manifestID: String) -> Unit)
    : LayoutItem(R.layout.list_selection_radio_item) {

    override fun bindItemView(itemView: View, position: Int) {
        itemView.findViewById<RadioButton>(ViewIds.button).text = label
        itemView.findViewById<RadioButton>(ViewIds.button).isChecked = selected
        // The click only calls the listener; the selected field is not changed here.
        itemView.findViewById<RadioButton>(ViewIds.button).setOnClickListener { listener(manifestId) }
    }
}
