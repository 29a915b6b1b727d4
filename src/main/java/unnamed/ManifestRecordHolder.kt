/*
 * Binds one manifest record into a list row, showing its text and flagging records the storage
 * manifest rejects.
 */
package unnamed

import android.view.View
import android.widget.TextView
import com.getkeepsafe.manifests.ManifestRecord
import com.galtetor.core.manifests.storage.StorageManifest

internal class ManifestRecordHolder(var record: ManifestRecord, var listener: ((ManifestRecord) -> Unit)?)
: LayoutItem(R.layout.list_item_manifest_record_sane) {

    override fun bindItemView(itemView: View, position: Int) {
        itemView.findViewById<TextView>(ViewIds.text).apply {
            // trim removes every leading and trailing '<' or '>' character, not just one pair.
            text = record.toString().trim('<', '>')
            val resourceId = if (StorageManifest.validRecord(record)) {
                android.R.color.transparent
            } else {
                R.color.type_error
            }
            setBackgroundResource(resourceId)
        }

        // The click handler is attached only if a listener exists at bind time.
        if (listener != null) {
            itemView.setOnClickListener { v ->
                listener!!.invoke(record)
            }
        }
    }
}
