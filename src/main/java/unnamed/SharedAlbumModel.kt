/*
 * Builds the display model for a shared album from its media manifest: the main folder album, the
 * vault name, the other members sorted by creation time, a short member summary and a status line.
 * When there are changes since the last view, the status gives their count. Otherwise it says how
 * long ago the newest record was created: under a minute, minutes, hours or days, then a formatted
 * date after a week. The manifest's records are read with blocking Rx calls, so create blocks its
 * caller.
 */
package unnamed

import android.content.Context
import android.text.format.DateFormat
import com.galtetor.app.App
import com.galtetor.core.manifests.storage.media.MediaManifest
import java.util.Date
import java.util.concurrent.TimeUnit.DAYS
import java.util.concurrent.TimeUnit.HOURS
import java.util.concurrent.TimeUnit.MINUTES
import java.util.concurrent.TimeUnit.SECONDS

data class SharedAlbumModel(
        val album: Album,
        val title: String,
        val status: String,
        val usernames: String,
        val users: List<SharedAlbumUserModel>,
        val hasUpdates: Boolean,
        val order: Long
) {
    companion object SharedAlbumModelFactory {
        /**
         * JvmOverloads gives Java callers overloads that take the context and account manager from
         * App.
         */
        @JvmStatic
        @JvmOverloads
        fun create(
                manifest: MediaManifest,
                context: Context = App.getInstance(),
                accountManager: AccountManager2 = App.getAccountManager()
        ): SharedAlbumModel? {
            // A manifest without the main system folder record yields null instead of a model.
            val mainRecord = manifest.getRecord<FolderRecord>(SystemFolder.MAIN.id)
                    ?: return null
            val main = Album.load(context, mainRecord)

            val user = accountManager.accountTrackingId

            val vaultRecord = manifest.getRecord<NamedRecord>(manifest.manifestId())
            // The name falls back from the vault's named record to the saved vault name, then to
            // an empty string.
            val name = vaultRecord?.name() ?: SharingPreferences.getVaultName(manifest.manifestId()) ?: ""

            val users = buildUsers(manifest, user)
            // For example, members Ann, Bo and Cy give "Ann +2", and a single member gives just
            // that name.
            val usernames = when {
                users.isEmpty() -> ""
                users.size == 1 -> users[0].username
                else -> "${users[0].username} +${users.size - 1}"
            }

            val changes = VaultChanges.getChangesSinceLastView(manifest)
            // Changed items and usernames in the change set each add one, so 2 items and 1
            // username give 3.
            val updateCount = changes.itemCount + changes.usernames.size

            val self = manifest.getRecord<UserProfileRecord>(user)
            // The current user's own profile order becomes the model's order, or 0 if the user has
            // no profile record.
            val modified = self?.order() ?: 0L

            val status = if (updateCount > 0) {
                context.getQuantityText(R.plurals.shared_album_status_updated, updateCount, updateCount)
            } else {
                formatStatus(
                        context,
                        manifest)
            }

            return SharedAlbumModel(main, name, status, usernames, users, updateCount > 0, modified)
        }

        private fun buildUsers(manifest: MediaManifest, self: String): List<SharedAlbumUserModel> {
            // Drops the current user by id, sorts the rest by creation time with the oldest first,
            // and gives each a colour derived from its id.
            return manifest.records()
                    .ofType(UserProfileRecord::class.java)
                    .filter { it.id() != self }
                    .toBlockingList()
                    .sortedWith(Comparator { user1, user2 ->
                        compareValues(user1.createdTime(), user2.createdTime()) })
                    .map { SharedAlbumUserModel(it.username(), ProfileColors.getProfileColor(it.id())) }
        }

        private fun latestCreatedTime(manifest: MediaManifest): Long {
            // Untimestamped records map to 0 and the reduce starts at 0, so a manifest with no
            // timestamps yields 0.
            return manifest.records()
                    .map(CreatedTimeMapper)
                    .reduce(0L, MaxTimeReducer)
                    .toBlockingFirst() ?: 0L
        }

        private fun formatStatus(context: Context, manifest: MediaManifest): String {
            val createdTime = latestCreatedTime(manifest)
            // Times are compared in seconds since the epoch. A created time in the future makes
            // delta negative, which falls into the first branch.
            val delta = (System.currentTimeMillis() / 1000) - createdTime

            return when {
                // < 60 seconds
                delta < MINUTES.toSeconds(1) -> context.getResString(R.string.shared_album_status_less_than_minute)
                // < 1 hour
                delta < HOURS.toSeconds(1) -> {
                    // Counts truncate: 119 seconds gives 1 minute.
                    val quantity = SECONDS.toMinutes(delta).toInt()
                    context.getQuantityText(R.plurals.shared_album_status_minutes, quantity, quantity)
                }
                // < 24 hours
                delta < HOURS.toSeconds(24) -> {
                    // 5,400 seconds is under 24 hours, and SECONDS.toHours gives 1.
                    val quantity = SECONDS.toHours(delta).toInt()
                    context.getQuantityText(R.plurals.shared_album_status_hours, quantity, quantity)
                }
                // < 7 days
                delta < DAYS.toSeconds(7) -> {
                    val quantity = SECONDS.toDays(delta).toInt()
                    context.getQuantityText(R.plurals.shared_album_status_days, quantity, quantity)
                }
                // 7 days or more: formatted date
                else -> {
                    // createdTime is in seconds, so it is scaled to milliseconds for Date. A
                    // created time of 0 always reaches this branch.
                    val date = Date(createdTime * 1000)
                    val format = DateFormat.getDateFormat(context)
                    context.getFormattedString(R.string.shared_album_status_date, format.format(date))
                }
            }
        }
    }
}
