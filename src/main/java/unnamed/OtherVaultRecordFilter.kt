package unnamed

import com.getkeepsafe.manifests.ManifestRecord
import com.galtetor.app.App

/**
 * Adapter that lets isOtherVaultRecord be passed as a filter in a chain.
 */
object OtherVaultRecordFilter : dun<ManifestRecord, Boolean> {

    override fun call(record: ManifestRecord): Boolean {
        return isOtherVaultRecord(record)
    }

    fun isOtherVaultRecord(record: ManifestRecord): Boolean {
        // Non-profile records are always false, as are profiles matching the current account's
        // tracking id.
        return record is UserProfileRecord && record.id() != App.accountProvider().getAccountTrackingId()
    }

}
