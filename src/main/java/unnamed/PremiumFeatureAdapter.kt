/*
 * Recycler adapter over every PremiumFeature constant, in declaration order. createFeatureHolder
 * inflates each row and installs a click handler that passes the tapped feature to the optional
 * listener. bindFeature then fills the title, description and icon, and it hides the info icon for
 * features without info.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

class PremiumFeatureAdapter : ListRecyclerAdapter<PremiumFeature, PremiumFeatureViewHolder>(PremiumFeature.values().toMutableList()) {

  /**
   * When this is null, taps do nothing; the handler reads the field at click time, so it can be
   * set after rows exist.
   */
  var listener: FeatureClickListener? = null

  interface FeatureClickListener {
    fun onFeatureSelected(feature: PremiumFeature)
  }

  override fun onCreateViewHolder(group: ViewGroup?, viewType: Int): PremiumFeatureViewHolder {
    return createFeatureHolder(group, viewType)
  }

  override fun onBindViewHolder(holder: PremiumFeatureViewHolder, position: Int) {
    bindFeature(holder, position)
  }

  fun bindFeature(holder: PremiumFeatureViewHolder, position: Int) {
    val feature = getItem(position)
    val view = holder.itemView

    (view.findViewById(R.id.title) as TextView).setText(feature.title)
    (view.findViewById(R.id.description) as TextView).setText(feature.description)
    (view.findViewById(R.id.icon) as ImageView).setImageResource(feature.icon)
    (view.findViewById(R.id.info) as ImageView).visibility = if (feature.hasInfo) View.VISIBLE else View.GONE
  }

  fun createFeatureHolder(group: ViewGroup?, viewType: Int): PremiumFeatureViewHolder {
    val root = LayoutInflater.from(group?.context).inflate(R.layout.list_premium_feature, group, false)
    val holder = PremiumFeatureViewHolder(root)
    // The handler is attached once per holder at creation, not on each bind, and it looks up the
    // item from the holder that was tapped.
    root.setOnClickListener(HolderClickListener.create(holder, { view, viewHolder ->
      listener?.onFeatureSelected(getItem(viewHolder))
    }))
    return holder
  }
}
