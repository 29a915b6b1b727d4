/*
 * Stores the given FCM token on the current device record of each account manifest it receives.
 */
package com.galtetor.app.service

import com.galtetor.core.manifests.account.AccountManifest
import rx.functions.Action1

internal class FcmTokenSaver(private val token: String) : Action1<AccountManifest> {
    override fun call(manifest: AccountManifest) = manifest.currentDeviceRecord().setFcmToken(token)
}
