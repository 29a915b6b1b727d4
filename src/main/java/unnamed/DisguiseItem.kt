/*
 * One list row for a single disguise, holding its own checked flag. bindItemView draws the icon,
 * title and radio button and forwards taps to the listener. setSelected only changes the flag; the
 * caller must notify the adapter to redraw.
 */
package unnamed

import android.view.View
import com.galtetor.app.R
import kotlinx.android.synthetic.main.item_app_disguise.view.*

class DisguiseItem(private val disguise: SecretDoorType,
                   private var selected: Boolean,
                   private var listener: DisguiseSelectListener?) : LayoutItem(R.layout.item_app_disguise) {

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    fun getDisguise(): SecretDoorType = disguise

    fun getListener(): DisguiseSelectListener? = listener

    // The listener is read when the tap happens, so a null listener makes the row ignore taps.
    override fun bindItemView(itemView: View, position: Int) {
        itemView.icon.setImageResource(disguise.icon)
        itemView.name.setText(disguise.title)
        itemView.radio.isChecked = selected

        itemView.setOnClickListener {
            getListener()?.onDisguiseSelected(getDisguise())
        }
    }

    interface DisguiseSelectListener {
        fun onDisguiseSelected(disguise: SecretDoorType)
    }
}
