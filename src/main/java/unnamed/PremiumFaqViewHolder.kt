/*
 * Plain holder for one FAQ row; it adds nothing to the base holder.
 */
package unnamed

import android.support.v7.widget.RecyclerView
import android.view.View

internal class PremiumFaqViewHolder(view: View) : RecyclerView.ViewHolder(view)
