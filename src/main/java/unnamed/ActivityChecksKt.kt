/*
 * Four top-level checks take a BaseActivity2, two also a manifest source or presenter; calling any
 * has no effect.
 */
package unnamed

import rx.Single
import com.galtetor.core.manifests.storage.StorageManifest

// These checks are intentionally empty.

fun checkActivity(activity : BaseActivity2) {
}

fun checkManifest(activity : BaseActivity2, manifest : Single<out StorageManifest>) {
}

fun checkPresenter(activity : BaseActivity2, presenter : VaultSettingsPresenter) {
}

fun checkActivityState(activity : BaseActivity2) {
}
