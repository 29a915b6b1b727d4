/*
 * List row that binds a member's name, shows an owner label when the member id equals ownerId, and
 * always hides the remove button.
 */
package unnamed

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

class VaultMemberItem(val member: VaultMembersView.VaultMember, private val ownerId: String) : LayoutItem(R.layout.vault_member_item) {

    override fun bindItemView(convertView: View, position: Int) {
        val isOwner = member.id == ownerId
        convertView.findViewById<TextView>(R.id.username).text = member.name
        convertView.findViewById<TextView>(R.id.owner).visibility = if (isOwner) View.VISIBLE else View.GONE
        convertView.findViewById<ImageButton>(R.id.remove).visibility = View.GONE
    }

    override fun hashCode(): Int = member.id.hashCode()

    /**
     * Identity is the member id alone, so an item for a renamed member still equals the old item
     * for that member.
     */
    override fun equals(other: Any?) = other is VaultMemberItem && member.id == other.member.id

}
