/*
 * Adds each emitted profile record to the view as a VaultMember built from its username and id.
 */
package unnamed

import rx.functions.Action1

class MemberAddedSubscriber internal constructor(private val view: VaultMembersView) : Action1<UserProfileRecord> {
    override fun call(t: UserProfileRecord) = view.addMember(VaultMembersView.VaultMember(t.username(), t.id()))
}
