/*
 * Binds one string resource into the title view of a text-row layout item.
 */
package unnamed

import android.support.annotation.StringRes
import android.view.View
import android.widget.TextView

class TextItem(@StringRes private var textRes: Int) : LayoutItem(R.layout.view_text_row) {
    override fun bindItemView(itemView: View, position: Int) {
        (itemView.findViewById(R.id.title) as TextView).setText(textRes)
    }
}
