/*
 * Builds and posts one notification summarizing vault changes, using the count of changed
 * usernames and the count of changed items from VaultChanges.Stats. showNotification picks the
 * title and body text, builds a tap target, then hands both to postNotification. All posts share
 * NOTIFICATION_ID, so a new post replaces the previous one and cancel removes whichever is
 * showing.
 */
package unnamed

import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat

import com.galtetor.app.main.view.MainActivity
import com.galtetor.app.media.gallery.GalleryActivity

internal object BackupNotifier {
    private val REQUEST_CODE = 4725869
    private val NOTIFICATION_ID = 582367

    fun showNotification(context: Context, stats: VaultChanges.Stats, albumId: String?) {
        val usernamesChanged = stats.usernames.size
        val itemsChanged = stats.itemCount

        // Both counts nonzero: the title uses their sum and the body lists both, so 3 items and 2
        // usernames give a title for 5 and a body for 3 and 2. One count nonzero: its own title
        // with a fixed body. Neither: return without posting.
        val (title, body) = when {
            usernamesChanged > 0 && itemsChanged > 0 -> {
                val t = stats.usernames.size + stats.itemCount
                context.getQuantityText(2131361828, t, t) to
                        (context.getQuantityText(2131361825, itemsChanged, itemsChanged) + ", " +
                        context.getQuantityText(2131361826, usernamesChanged, usernamesChanged))
            }
            usernamesChanged > 0 -> {
                context.getQuantityText(2131361829, usernamesChanged, usernamesChanged) to
                        context.getResString(2131296767)
            }

            itemsChanged > 0 -> {
                context.getQuantityText(2131361827, itemsChanged, itemsChanged) to
                        context.getResString(2131296767)
            }

            else -> return
        }

        // With an album on Jelly Bean or later, the second tab is saved first, then a back stack
        // is built from GalleryActivity's parents so Back leaves the gallery into them.
        val intent = if (albumId != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityUtils.saveLastTab(context, MainActivity.TAB_SECOND)
            TaskStackBuilder.create(context)
                .addParentStack(GalleryActivity::class.java)
                .addNextIntent(GalleryActivity.createIntent(context, albumId, SystemFolder.MAIN.id))
                .getPendingIntent(REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_ONE_SHOT)
        } else {
            // CLEAR_TASK discards any existing task so the main activity opens fresh on the second
            // tab.
            val i = MainActivity.newIntent(context, MainActivity.TAB_SECOND)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // Reusing REQUEST_CODE with UPDATE_CURRENT replaces the extras of a matching pending
            // intent, and ONE_SHOT lets it fire only once.
            PendingIntent.getActivity(context, REQUEST_CODE, i, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_ONE_SHOT)
        }

        postNotification(context, NOTIFICATION_ID, title, body, intent)
    }

    fun cancel(context: Context) {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
    }


    private fun postNotification(context: Context, id: Int, title: String, body: String, pendingIntent: PendingIntent) {
        val notification = NotificationCompat.Builder(context)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setSmallIcon(2130837795)
            .setColor(context.getColorCompat(2131689650))
            .setContentIntent(pendingIntent)
            .build()

        NotificationManagerCompat.from(context).notify(id, notification)
    }
}
