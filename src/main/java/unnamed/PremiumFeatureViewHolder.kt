/*
 * Plain holder for one feature row; it adds nothing to the base holder.
 */
package unnamed

import android.support.v7.widget.RecyclerView
import android.view.View

class PremiumFeatureViewHolder(view: View) : RecyclerView.ViewHolder(view)
