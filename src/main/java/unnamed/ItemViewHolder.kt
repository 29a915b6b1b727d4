/*
 * RecyclerView holder that exposes its root view, so delegates can find child views on it.
 */
package unnamed

import android.support.v7.widget.RecyclerView
import android.view.View

class ItemViewHolder(val view: View) : RecyclerView.ViewHolder(view)
