/*
 * Recycler adapter over a given list of FAQ entries. onCreateViewHolder inflates one row through
 * createFaqHolder, and onBindViewHolder passes each row to bindFaq, which sets the question and
 * answer text from the entry's string resources.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

internal class PremiumFaqAdapter(faqs: List<PremiumFaq>) : ListRecyclerAdapter<PremiumFaq, PremiumFaqViewHolder>(faqs) {

  override fun onCreateViewHolder(group: ViewGroup?, viewType: Int): PremiumFaqViewHolder {
    return createFaqHolder(group, viewType)
  }

  override fun onBindViewHolder(holder: PremiumFaqViewHolder, position: Int) {
    bindFaq(holder, position)
  }

  fun bindFaq(holder: PremiumFaqViewHolder, position: Int) {
    val feature = getItem(position)
    val view = holder.itemView

    (view.findViewById(R.id.question) as TextView).setText(feature.question)
    (view.findViewById(R.id.answer) as TextView).setText(feature.answer)
  }

  fun createFaqHolder(group: ViewGroup?, viewType: Int): PremiumFaqViewHolder {
    // Passing false keeps the row detached, so the RecyclerView attaches it itself.
    val root = LayoutInflater.from(group?.context).inflate(R.layout.list_faq, group, false)
    return PremiumFaqViewHolder(root)
  }
}
