/*
 * Passes only changes whose record is a user profile or a named record.
 */
package unnamed

import rx.functions.Func1
import com.getkeepsafe.manifests.ChangeSet

object RecordChangeFilter : Func1<ChangeSet.RecordChanges, Boolean> {
    override fun call(t: ChangeSet.RecordChanges) = t.record is UserProfileRecord || t.record is NamedRecord
}
