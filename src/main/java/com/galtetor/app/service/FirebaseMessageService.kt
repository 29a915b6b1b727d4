/*
 * Handles incoming Firebase messages whose data has type "1" by loading the vault manifest named
 * by the vault_id entry on the IO scheduler and syncing it. When the app is not in the foreground,
 * it first waits for the first record the sync adds. It then gathers change stats for every
 * non-blank stored vault and shows a single backup notification: for one vault it carries that
 * vault's id, and for several the stats are summed and no id is given. Errors while loading the
 * manifest are logged as warnings.
 */
package com.galtetor.app.service

import com.google.firebase.messaging.FirebaseMessagingService
import com.galtetor.app.App
import com.galtetor.core.manifests.storage.media.MediaManifest
import java.util.HashMap
import rx.functions.Action1
import unnamed.BackupNotifier
import unnamed.ForegroundTracker
import unnamed.LazyString
import unnamed.Logger
import com.google.firebase.messaging.RemoteMessage
import rx.schedulers.Schedulers
import unnamed.SharingPreferences
import unnamed.VaultChanges

class FirebaseMessageService : FirebaseMessagingService() {

    /**
     * These are the keys and type value read from the message data map, exposed as static getters
     * for Java callers.
     */
    companion object {
        @JvmStatic
        val typeKey: String = "type"
            get
        @JvmStatic
        val vaultMessageType: String = "1"
            get
        @JvmStatic
        val vaultIdKey: String = "vault_id"
            get
    }

    override fun onMessageReceived(message: RemoteMessage) {
        Logger.log("%s", LazyString(MessageReceivedLog(message)))

        val type = message.data[typeKey]

        if (type == vaultMessageType) {
            syncVault(message.data[vaultIdKey])
        }
    }

    fun syncVault(vaultId: String?) {
        // A missing or blank id ends here, so nothing is loaded or synced.
        if (vaultId == null || vaultId.isBlank()) return

        App.getManifestRepository().manifestById(vaultId)
                .subscribeOn(Schedulers.io())
                .subscribe(object : Action1<MediaManifest> {
                    override fun call(mediaManifest: MediaManifest) {
                        // Notifications are built only while the app is not in the foreground.
                        // The listener is subscribed before the sync starts, so it can't miss the
                        // sync's first added record.
                        if (!ForegroundTracker.isInForeground) {
                            // first() reacts only to the first added record. The chain then fans
                            // out over the stored vault ids, loads each manifest and collects a
                            // map from manifest id to its changes since last view; a repeated
                            // manifest id overwrites its earlier entry.
                            mediaManifest.recordAddedObservable()
                                    .first()
                                    .observeOn(Schedulers.computation())
                                    .flatMapIterable { SharingPreferences.getAvailableVaults() }
                                    .filter { it != null && !it.isBlank() }
                                    .flatMap { App.getManifestRepository().manifestById(it).toObservable() }
                                    .collect({ HashMap<String, VaultChanges.Stats>() }) { map, manifestById -> map.put(manifestById.manifestId(), VaultChanges.getChangesSinceLastView(manifestById)) }
                                    .subscribe {
                                        // An empty map, when no vault ids are stored, shows no
                                        // notification.
                                        when {
                                            it.size == 1 -> BackupNotifier.showNotification(this@FirebaseMessageService, it.values.first(), it.keys.first())
                                            it.size > 1 -> {
                                                // Stats are combined with the plus operator of
                                                // VaultChanges.Stats, so two vaults yield one
                                                // notification carrying their sum.
                                                val total = it.values.reduce { l, r -> l + r }
                                                BackupNotifier.showNotification(this@FirebaseMessageService, total, null)
                                            }
                                        }
                                    }
                        }
                        // The sync runs whether or not the notification listener was attached.
                        mediaManifest.sync()
                    }
                }, Action1 { Logger.w(it, "%s", LazyString { "Error loading vault manifest" }) })
    }
}
