/*
 * An Rx filter that keeps only UserProfileRecord entries whose id differs from this account's
 * tracking id, so profiles of other accounts pass.
 */
package unnamed

import rx.functions.Func1
import com.getkeepsafe.manifests.ManifestRecord
import com.galtetor.app.App

object OtherVaultRecordFilter : Func1<ManifestRecord, Boolean> {

    override fun call(record: ManifestRecord): Boolean {
        return isOtherVaultRecord(record)
    }

    fun isOtherVaultRecord(record: ManifestRecord): Boolean {
        return record is UserProfileRecord && record.id() != App.getAccountManager().getAccountTrackingId()
    }

}
