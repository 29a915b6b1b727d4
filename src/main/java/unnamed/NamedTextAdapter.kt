/*
 * Delegate that inflates a text row and shows the same fixed name at every position it binds.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

class NamedTextAdapter(private val name: String) : MultiTypeAdapter.ItemDelegate<ItemViewHolder>() {
    override fun createViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return createHolder(parent, viewType)
    }

    override fun bindViewHolder(holder: ItemViewHolder, position: Int) {
        bindName(holder, position)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // Passes parent with attachToRoot false, so layout params come from the parent while
        // RecyclerView attaches the view itself.
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(2130968754, parent, false))
    }

    fun bindName(holder: ItemViewHolder, position: Int) {
        holder.view.findViewById<TextView>(R.id.doc_name).text = name
    }
}
