/*
 * Counts vault items and users added by other accounts since this device last viewed a manifest.
 * markVaultViewed() writes the current time in seconds to shared preferences under a key built
 * from the manifest id. getChangesSinceLastView() reads that time back and passes it to
 * countVaultItems() as the cutoff. countVaultItems() blocks until it has read every manifest
 * record and returns the totals as Stats.
 */
package unnamed

import android.content.Context
import com.getkeepsafe.manifests.ManifestRecord
import com.galtetor.app.App
import com.galtetor.core.manifests.storage.media.MediaManifest

object VaultChanges {
  private const val PREFS_NAME = "com.getkeepsafe.vaultchanges"

  fun getChangesSinceLastView(
    manifest: MediaManifest,
    trackingId: String = App.getAccountManager().accountTrackingId,
    context: Context = App.getInstance()
  ): Stats {
    val prefs = context.prefs(PREFS_NAME)
    return countVaultItems(manifest, trackingId, prefs.getLongPref(lastViewedKey(manifest.manifestId())))
  }

  fun markVaultViewed(manifestId: String, context: Context = App.getInstance()) {
    context.prefs(PREFS_NAME)
        .edit {
          // Stored in seconds
          putLong(lastViewedKey(manifestId), System.currentTimeMillis() / 1000)
        }
  }

  fun countVaultItems(
      manifest: MediaManifest,
      trackingId: String = App.getAccountManager().accountTrackingId,
      sinceAt: Long = 0): Stats {
    val userList = HashSet<String>()
    var itemCount = 0

    manifest.records()
        .toBlocking()
        .toIterable()
        .forEach { record: ManifestRecord ->
          if (record is FileRecord) {
            /**
             * Counts only files owned by another account and created strictly after the cutoff.
             */
            if (record.owner() != trackingId && record.createdTime() > sinceAt) {
              itemCount++
            }
          } else if (record is UserProfileRecord) {
            if (record.id() != trackingId && record.createdTime() > sinceAt) {
              // Usernames go into a set, so a name that appears on several profiles is counted
              // once.
              userList.add(record.username())
            }
          }
        }

    return Stats(userList, itemCount)
  }

  private fun lastViewedKey(manifestId: String): String {
    return "v_${manifestId}_last_viewed"
  }

  data class Stats(val usernames: Set<String>, val itemCount: Int) {
    operator fun plus(other: Stats): Stats {
      // Combines two results by taking the union of the usernames and adding the item counts.
      return Stats(this.usernames + other.usernames, this.itemCount + other.itemCount)
    }

    fun isEmpty() = (usernames.isEmpty() && itemCount <= 0)
  }
}
