package unnamed

import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.os.Build

import com.galtetor.app.main.view.MainActivity
import com.galtetor.app.media.gallery.GalleryActivity

internal object BackupNotifier {
    private val REQUEST_CODE = 4725869
    private val NOTIFICATION_ID = 582367

    fun show(context: Context, stats: VaultChanges.Stats, albumId: String?) {
        val usernamesChanged = stats.usernames.size
        val itemsChanged = stats.itemCount

        // If nothing changed, no notification is posted. With both kinds, the title counts their
        // sum (2 usernames and 3 items give 5), and the body lists items, then usernames.
        val (title, body) = when {
            usernamesChanged > 0 && itemsChanged > 0 -> {
                val t = stats.usernames.size + stats.itemCount
                getQuantityText(context, 2131361828, t, t) to
                        (getQuantityText(context, 2131361825, itemsChanged, itemsChanged) + ", " +
                        getQuantityText(context, 2131361826, usernamesChanged, usernamesChanged))
            }
            usernamesChanged > 0 -> {
                getQuantityText(context, 2131361829, usernamesChanged, usernamesChanged) to
                        getResString(context, 2131296767)
            }

            itemsChanged > 0 -> {
                getQuantityText(context, 2131361827, itemsChanged, itemsChanged) to
                        getResString(context, 2131296767)
            }

            else -> return
        }

        // With an album, the parent stack is built so Back from the gallery leads to its parents.
        // Otherwise the main activity opens in a cleared task.
        val intent = if (albumId != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityLauncher.prepare(context, MainActivity.LAUNCH_TARGET)
            TaskStackBuilder.create(context)
                .addParentStack(GalleryActivity::class.java)
                .addNextIntent(GalleryActivity.createIntent(context, albumId, SpecialAlbum.MAIN.id))
                .getPendingIntent(REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_ONE_SHOT)
        } else {
            val i = MainActivity.createIntent(context, MainActivity.LAUNCH_TARGET)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            PendingIntent.getActivity(context, REQUEST_CODE, i, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_ONE_SHOT)
        }

        // The fixed id makes each new notification replace the last one and lets cancel() remove
        // it.
        postNotification(context, NOTIFICATION_ID, title, body, intent)
    }

    fun cancel(context: Context) {
        getNotificationManager(context).cancel(NOTIFICATION_ID)
    }


    private fun postNotification(context: Context, id: Int, title: String, body: String, pendingIntent: PendingIntent) {
        val notification = kh.b(context)
            .a(title)
            .b(body)
            .a(kh.a_3)
            .a(2130837795)
            .d(resolveThemeAttr(context, 2131689650))
            .a(pendingIntent)
            .a()

        getNotificationManager(context).notify(id, notification)
    }
}
