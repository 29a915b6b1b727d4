/*
 * A grid item whose single button calls the supplied lambda.
 */
package unnamed

import android.view.View
import android.widget.Button

class LearnMoreItem(
        spanSize: Int,
        val learnMoreListener: () -> Unit
) : LayoutItem(R.layout.item_learn_more, spanSize = spanSize) {
    override fun bindItemView(itemView: View, position: Int) {
        itemView.findViewById<Button>(R.id.sharing_learn_more).setOnClickListener { learnMoreListener() }
    }
}
