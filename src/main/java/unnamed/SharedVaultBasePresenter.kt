/*
 * Base for presenters that drive a CreateVaultView. It holds the sharing API, account log,
 * manifest and analytics dependencies for subclasses. Callers may pass these in; otherwise they
 * come from App and the manifest manager.
 */
package unnamed

import com.galtetor.app.App
import com.galtetor.core.endpoints.sharing.SharedVaultApi

abstract class SharedVaultBasePresenter(
        val sharedVaultApi: SharedVaultApi = SharedVaultApi(),
        val accountLogManifest: UserLogStore = AccountManifestManager.getInstance().accountStore,
        val manifests: ManifestRepository = App.getManifestRepository(),
        val analytics: AnalyticsHub = App.getAnalytics()
) : Presenter<CreateVaultView>() {

    abstract fun initialize()

    open fun closeView(): Unit? {
        return view?.finish()
    }

    open fun updateDoneEnabled(): Unit? {
        // Submit is enabled only when the name text is non-blank; a null name counts as blank.
        return view?.setSubmitEnabled(view?.nameText.isNullOrBlank().not())
    }
}
