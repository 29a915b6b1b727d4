/*
 * Maps a manifest record to its creation time, with 0 for records of any other type.
 */
package unnamed

import com.getkeepsafe.manifests.ManifestRecord

object CreatedTimeMapper : Function<ManifestRecord, Long> {
    override fun call(r: ManifestRecord): Long {
        return when (r) {
            is TimestampedRecord -> r.createdTime()
            is UserProfileRecord -> r.createdTime()
            else -> 0
        }
    }
}
