/*
 * Reacts to a refreshed Firebase instance token by logging it lazily. When write permission for
 * external storage is held, it also loads the account manifest on the IO scheduler and saves the
 * token to the current device record through FcmTokenSaver.
 */
package com.galtetor.app.service

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import com.galtetor.app.App
import unnamed.LazyString
import unnamed.Logger
import unnamed.PermissionRequester
import rx.schedulers.Schedulers

class FirebaseIdService : FirebaseInstanceIdService() {

    override fun onTokenRefresh() {
        super.onTokenRefresh()
        val token = FirebaseInstanceId.getInstance().token

        // A null token skips both the logging and the saving.
        if (token != null) {
            Logger.log("%s", LazyString(RefreshedTokenLog(token)))

            // Without the storage permission the token is only logged and never saved.
            if (PermissionRequester.hasPermissions(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                App.getManifestRepository().getAccountManifestSingle()
                        .subscribeOn(Schedulers.io())
                        .subscribe(FcmTokenSaver(token))
            }
        }
    }
}
