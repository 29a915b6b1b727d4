/*
 * Presenter for a screen that asks for a name. attachView fills in the screen's texts and sets the
 * initial submit state; submit does nothing while no view is attached or the name is blank.
 * Otherwise submit passes the typed name to VaultUsernameUpdater, opens CreateVaultActivity with
 * the constructor's nextAction and vaultName, and closes this screen.
 */
package unnamed

import com.galtetor.app.familyvault.settings.view.CreateVaultActivity
import com.galtetor.app.familyvault.settings.view.CreateVaultActivity.Action

class CreateVaultPresenter(
        val nextAction: Action,
        val vaultName: String?
) : CreateVaultPresenterBase() {

    override fun attachView(view: CreateVaultView) {
        super.attachView(view)

        view.setTitle(R.string.create_vault)
        view.setActionText(if (nextAction == Action.CREATE) 2131296562 else R.string.continue_action)
        view.setHint(R.string.name)
        view.setMessage(R.string.choose_vault_name)

        val input = view.nameText
        // Submit starts enabled only when the field already holds text that is not blank.
        view.setSubmitEnabled(input != null && !StringUtils.isBlank(input))
    }

    override fun submit() {
        val view = this.view ?: return
        val input = view.nameText
        val vaultName = input?.toString() ?: return
        if (StringUtils.isBlank(vaultName)) return

        analytics.track(AnalyticsEvents.sharingEnterNameSubmit)

        // The typed name is stored before the next screen is started, and the screen finishes only
        // after that launch is requested.
        VaultUsernameUpdater.changeVaultUsername(vaultName, manifestRepository, accountLogManifest)
        view.startActivityUnlockedWith { context -> CreateVaultActivity.intent(context, nextAction, this.vaultName) }
        view.finish()
    }
}
