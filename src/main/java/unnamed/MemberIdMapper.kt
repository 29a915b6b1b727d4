/*
 * Stateless mapper that reduces a profile record to its id, which the presenter uses for removals.
 */
package unnamed

import rx.functions.Func1

object MemberIdMapper : Func1<UserProfileRecord, String> {
    override fun call(t: UserProfileRecord) = t.id()
}
