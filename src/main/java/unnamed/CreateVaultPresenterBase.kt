package unnamed

import com.galtetor.app.App
import com.galtetor.core.endpoints.sharing.SharedVaultApi

/**
 * Base of the presenters behind CreateVaultActivity (the display-name step, and the create and
 * join steps). The activity forwards text changes, the submit button and the close button.
 */
abstract class CreateVaultPresenterBase(
        val sharingApi: SharedVaultApi = SharedVaultApi(),
        val accountLogManifest: UserLogStore = AccountManifestManager.getInstance().accountStore,
        val manifestRepository: ManifestRepository = App.getManifestRepository(),
        val analytics: Analytics = App.getAnalytics()
) : Presenter<CreateVaultView>() {

    abstract fun submit()

    /**
     * Submit is enabled only while the entry holds non-blank text.
     */
    open fun onEntryChanged() {
        val view = view ?: return
        view.setSubmitEnabled(!view.nameText.isNullOrBlank())
    }

    open fun close() {
        view?.finish()
    }
}
