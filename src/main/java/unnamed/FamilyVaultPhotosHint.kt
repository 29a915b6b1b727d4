/*
 * A button hint with priority 0. It is offered only in the FAMILY_VAULT edition while the
 * AppInstallChecker install check returns false. Its primary button calls the AppInstallChecker
 * toggle after the base click handling.
 */
package unnamed

import android.content.Context
import android.view.View

class FamilyVaultPhotosHint : ButtonHint() {

    override fun getName(): String {
        return "fv-photos"
    }

    override fun getPriority(): Int {
        return 0
    }

    override fun isApplicable(context: Context, location: Hint.HintLocation): Boolean {
        return flavor == AppEdition.FAMILY_VAULT &&
                !AppInstallChecker.isKiiSafeInstalled(context)
    }

    override fun getTitleRes(): Int {
        return R.string.hints_fv_photos_title
    }

    override fun getDescriptionRes(): Int {
        return R.string.hints_fv_photos_description
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_hint_fv_photos;
    }

    override fun getPrimaryActionRes(): Int {
        return R.string.hints_fv_photos_action_primary
    }

    override fun getSecondaryActionRes(): Int {
        return R.string.hints_fv_photos_action_seconday
    }

    override fun onPrimaryActionClicked(activity: LockScreenActivity, view: View, listener: Hint.HintActionListener?) {
        super.onPrimaryActionClicked(activity, view, listener)

        // Runs after super's handling and passes "fv-photos-hint" as the second argument.
        AppInstallChecker.toggleKiiSafe(activity, "fv-photos-hint")
    }

}
