/*
 * Member-screen contract that the presenter drives: full list replacement plus add, remove and
 * update keyed by member id, owner and name display, transfer progress and leave feedback.
 */
package unnamed

interface VaultMembersView : ServiceContextBridge {
    fun setVaultName(name: String)
    fun setOwnerInfo(ownerId: String, userId: String)
    fun setMembers(members: List<VaultMember>)
    fun addMember(member: VaultMember)
    fun removeMember(memberId: String)
    fun updateMember(memberId: String, member: VaultMember)
    fun setOfflineBanner(show: Boolean)
    fun setProgressVisible(visible: Boolean)
    fun showProgress(isDownloads: Boolean, remaining: Int)
    fun showNoProgress()
    fun showLeaveError()

    data class VaultMember(val name: String, val id: String)
}
