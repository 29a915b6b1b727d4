/*
 * Shows task-queue progress in a snackbar inside the given coordinator layout. update() picks a
 * progress type and count from queue stats and passes them to show(), which either shows a
 * progress title and bar or, once the count reaches zero, shows a completion title and slides the
 * snackbar out. The active flag, dismissPending and the maxProgress high-water mark carry state
 * between calls, and dismiss() resets them so the next batch shows the snackbar again.
 */
package unnamed

import android.content.Context
import android.support.annotation.StringRes
import android.support.design.widget.CoordinatorLayout

class ProgressSnackbarController(private val parent: CoordinatorLayout) {
    /**
     * Only SHARING formats the target folder name into its strings; the other types use their
     * strings as they are.
     */
    enum class ProgressType(@StringRes protected val titleRes: Int, @StringRes protected val messageRes: Int) {
        IMPORT(R.string.progress_import, R.string.progress_import_message),
        EXPORT(R.string.progress_export, R.string.progress_export_message),
        SHARING(R.string.progress_sharing, R.string.progress_share_message) {
            override fun titleMessage(context: Context, target: String) =
                    context.getFormattedString(titleRes, target)

            override fun completeMessage(context: Context, target: String) =
                    context.getFormattedString(messageRes, target)
        };

        open fun titleMessage(context: Context, target: String) = context.getResString(titleRes)
        open fun completeMessage(context: Context, target: String) = context.getResString(messageRes)
    }

    val isActive: Boolean get() = active

    private val snackbar: SnackBarView = SnackBarView.create(parent)

    private var maxProgress = 0
    private var progressType = ProgressType.IMPORT
    private var target = ""

    private var dismissPending = true
    private var active: Boolean = false

    fun update(status: StorageTaskQueue.TaskStats) {
        // The target is taken from the first non-blank folder name and is not cleared by
        // dismiss().
        if (target.isBlank()) {
            target = status.folderName ?: ""
        }

        // The first nonzero count wins, checked in this order: other maps to IMPORT, export to
        // EXPORT and import to SHARING. When every count is zero, the last type is kept so the
        // completion message matches it.
        if (status.otherCount > 0) {
            progressType = ProgressType.IMPORT
            show(progressType, status.otherCount)
        } else if (status.exportCount > 0) {
            progressType = ProgressType.EXPORT
            show(progressType, status.exportCount)
        } else if (status.importCount > 0) {
            progressType = ProgressType.SHARING
            show(progressType, status.importCount)
        } else {
            show(progressType, 0)
        }
    }

    fun show(progressType: ProgressType, progress: Int) {
        val context = parent.context

        // Completion happens only once per active period: it clears active, shows the completion
        // title and hides the snackbar after 2500 ms.
        if (progress <= 0 && active) {
            active = false
            AppExecutors.executeDelayed({ snackbar.slideOut() }, 2500)

            snackbar.setTitle(progressType.completeMessage(context, target))
            snackbar.inProgress = true
            snackbar.setMessage("")
        } else {
            // With no progress and no active snackbar there is nothing to show.
            if (!active && progress >= 1) showSnackbar()
            else if (!active) return

            if (dismissPending) {
                showSnackbar()
            }

            // The largest count seen so far is the base for the bar. For example, a max of 10 with
            // 4 left gives 60 percent.
            maxProgress = Math.max(maxProgress, progress)

            if (snackbar.inProgress) snackbar.inProgress = false

            snackbar.setTitle(progressType.titleMessage(context, target))
            snackbar.setMessage(context.getQuantityText(R.plurals.progress_items, progress, progress))

            if (maxProgress != 0) {
                snackbar.setProgress(100f * (maxProgress - progress) / maxProgress)
            }
        }
    }

    /**
     * Marks a dismiss as pending so that the next show() with progress brings the snackbar back.
     * This does not clear active.
     */
    fun dismiss() {
        maxProgress = 0
        dismissPending = true
        snackbar.slideOut()
    }

    /**
     * When this is false, showSnackbar() does nothing, so active stays false and show() returns
     * early.
     */
    var enabled = true

    fun showSnackbar() {
        if (enabled) {
            active = true
            dismissPending = false
            snackbar.show()
        }
    }
}
