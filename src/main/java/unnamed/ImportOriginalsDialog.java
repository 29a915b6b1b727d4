/*
 * Asks the user to confirm unhiding media. Once the user confirms, it queues export tasks for the
 * items' original files and starts the import/export service. showConfirmation builds the dialog,
 * and its OK button routes through ImportClickListener back to startImport, which logs analytics,
 * enqueues the work and then runs the completion task.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.WindowManager;
import android.widget.Toast;

import com.galtetor.app.service.ImportExportService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ImportOriginalsDialog {
  private final Activity activity;
  private final AnalyticsHub tracker;
  private final String destinationId;

  public ImportOriginalsDialog(@NonNull Activity activity, @NonNull AnalyticsHub tracker,
                               @NonNull String destinationId) {
    this.activity = activity;
    this.tracker = tracker;
    this.destinationId = destinationId;
  }

  public void showConfirmation(@NonNull Collection<MediaItem> items, @NonNull String context, String analyticsLabel,
                               Task completion) {
    // A finishing activity can no longer host a dialog or toast, so nothing is shown.
    if (activity.isFinishing()) return;
    if (items.size() == 0) {
      //Show Toast to indicate that items cannot be imported.
      Toast.makeText(activity, R.string.id_cannot_import_safe_dropped_items, Toast.LENGTH_SHORT).show();
    } else {
      String message = activity.getResources().getQuantityString(R.plurals.ask_unhide_files, items.size());
      AlertDialog.Builder builder = new AlertDialog.Builder(activity)
          .setTitle(R.string.unhide)
          .setMessage(message)
          .setPositiveButton(R.string.ok, ImportClickListener.create(this, context, items, analyticsLabel, completion))
          .setNegativeButton(R.string.cancel, null);

      try {
        AlertDialog dialog = builder.create();
        // show can throw BadTokenException when the activity's window is gone; the error is logged
        // instead of crashing.
        dialog.show();
        DialogHelper.tintButtons(dialog, activity);
      } catch (WindowManager.BadTokenException e) {
        Logger.e(e, "error showing dialog");
      }
    }
  }

  void startImport(@NonNull String context, @NonNull Collection<MediaItem> items, String analyticsLabel,
                   Task completion, DialogInterface dialogInterface, int i) {
    // The logged count covers every confirmed item, including those skipped below. For example, 5
    // items of which 3 have originals log 5 and queue 3 tasks.
    AnalyticsLogger.log(tracker, AnalyticsEvents.unhide, context, items.size(), analyticsLabel);
    List<ExportFileTask> tasks = new ArrayList<>();
    for (MediaItem item : items) {
      if (item.hasFile(MediaVariant.ORIGINAL)) {
        tasks.add(new ExportFileTask(destinationId, item.getId(), true));
      }
    }
    ImportExportService.addTasks(tasks);
    activity.startService(ImportExportService.createIntent(activity));
    // The completion runs only after the service is started. Its failures, including a null
    // completion throwing on call, are only logged.
    try {
      completion.call();
    } catch (Exception e) {
      Logger.e(e, "an unknown exception occurred");
    }
  }
}
