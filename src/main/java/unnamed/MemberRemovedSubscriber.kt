/*
 * Forwards each removed member id to the view, which deletes that member.
 */
package unnamed

import rx.functions.Action1

class MemberRemovedSubscriber internal constructor(private val view: VaultMembersView) : Action1<String> {
    override fun call(t: String) = view.removeMember(t)
}
