/*
 * Predicate that passes only NamedRecord and UserProfileRecord entries and drops every other
 * manifest record.
 */
package unnamed

import rx.functions.Func1
import com.getkeepsafe.manifests.ManifestRecord

object MemberRecordFilter : Func1<ManifestRecord, Boolean> {
    override fun call(t: ManifestRecord) = t is NamedRecord || t is UserProfileRecord
}
