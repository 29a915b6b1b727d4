/*
 * Builds a DowngradeDialogFragment with its inputs packed into an argument Bundle, which the
 * fragment reads back using the same keys.
 */
package unnamed

import android.os.Bundle

object DowngradeDialogFactory {

    val accountStatusKey = "account-status"
    val confirmOnlyKey = "confirm-only"

    fun newInstance(source: String, confirmOnly: Boolean, accountStatus: PlanType): DowngradeDialogFragment {
        val downgradeDialog = DowngradeDialogFragment()
        downgradeDialog.setArguments(Bundle().apply {
            putString(PremiumTrackingKeys.SOURCE_KEY, source)
            putBoolean(confirmOnlyKey, confirmOnly)
            // The plan is stored as its integer code, and the fragment maps it back with
            // PlanType.fromCode.
            putInt(accountStatusKey, accountStatus.code())
        })
        return downgradeDialog
    }
}
