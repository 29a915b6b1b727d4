package unnamed

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

/**
 * Lists the navigation drawer's rows: NavDrawerHeader and NavDrawerItem instances, in the order
 * given to setItems.
 */
class NavDrawerAdapter : RecyclerView.Adapter<NavDrawerAdapter.Holder>() {

    private val items = mutableListOf<Any>()

    fun setItems(items: List<Any>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = if (items[position] is NavDrawerHeader) TYPE_HEADER else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = if (viewType == TYPE_HEADER) R.layout.nav_drawer_header else R.layout.nav_drawer_item
        return Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        when (item) {
            is NavDrawerHeader -> {
                holder.title.setText(item.titleRes)
            }
            is NavDrawerItem -> {
                holder.title.text = item.title
                holder.itemView.isSelected = item.selected
                holder.itemView.setOnClickListener(item.onClick)
                holder.icon?.let { icon ->
                    if (item.iconRes != null) {
                        icon.setImageResource(item.iconRes)
                        icon.visibility = View.VISIBLE
                    } else {
                        icon.setImageDrawable(null)
                        icon.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById<TextView>(R.id.nav_drawer_title)!!
        val icon: ImageView? = view.findViewById(R.id.nav_drawer_icon)
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
    }
}
