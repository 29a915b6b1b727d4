/*
 * Handles share and view intents from other apps by turning each incoming URI into an
 * ImportUriTask for ImportExportService. onCreate validates the intent and collects URIs from its
 * data and EXTRA_STREAM. When all URIs are local, the tasks are queued with a foreground service
 * start and the screen closes at once; otherwise a dimmed, dialog-sized window shows progress.
 * startImport queues the tasks, starts the service and subscribes to its result and progress
 * streams for the activity's lifecycle, and updateProgress moves the bar and switches to the
 * finished page. Back asks for confirmation until importFinished is set.
 */
package com.galtetor.app.importexport.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.galtetor.app.App;
import com.galtetor.app.base.widget.SuccessCircleProgressBar;
import com.galtetor.app.service.ImportExportService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.AnalyticsEvents;
import unnamed.AppExecutors;
import unnamed.AppFlavorHolder;
import unnamed.AppInstallPrefs;
import unnamed.DisplayUtils;
import unnamed.FinishActivityRunnable;
import unnamed.ImportDialogClickListener;
import unnamed.ImportDialogDismissListener;
import unnamed.ImportListAction;
import unnamed.ImportUriTask;
import unnamed.LifecycleActivity;
import unnamed.Logger;
import unnamed.ManifestType;
import unnamed.ProcessingMessageAction;
import unnamed.StorageTaskQueue;
import unnamed.SystemFolder;
import android.support.v4.content.ContextCompat;
import rx.android.schedulers.AndroidSchedulers;

public class ImportContentUriProcessingActivity extends LifecycleActivity {
    @Bind(2131755522) ViewFlipper flipper;
    @Bind(2131755506) FrameLayout topContainer;
    @Bind(2131755184) SuccessCircleProgressBar progressBar;

    @Bind(2131755523) TextView progressTitle;
    @Bind(2131755524) TextView progressMessageView;
    @Bind(2131755526) TextView finishedMessageView;
    @Bind(2131755508) Button ok;


    private String sourceName; // If not null, shown to the user once the import is finished.

    /**
     * Set only when the success animation ends, and until then back shows a confirmation dialog.
     */
    private boolean importFinished;
    /**
     * Created fresh on each resume and started when the success animation begins.
     */
    private TransitionDrawable transition;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An unhealthy app shows a toast and closes before reading the intent.
        if (!App.isHealthy()) {
            Toast.makeText(this, 2131296297, Toast.LENGTH_SHORT).show();
            finish();
            App.getAnalytics().track(AnalyticsEvents.sysFileProcessingUnhealthy);
            return;
        }

        Intent intent = getIntent();
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        Uri data = intent.getData();

        if (extras == null && data == null) {
            finish();
            return;
        }

        // Action matching ignores case and rejects a null action.
        if (action == null || !(action.equalsIgnoreCase(Intent.ACTION_SEND)
                || action.equalsIgnoreCase(Intent.ACTION_SEND_MULTIPLE)
                || action.equalsIgnoreCase(Intent.ACTION_VIEW))) {
            finish();
            return;
        }

        Collection<Uri> uris = new ArrayList<>();
        // The intent data counts only when there are no extras, so a VIEW intent carrying both is
        // read only through EXTRA_STREAM.
        if (data != null && extras == null) {
            uris.add(data);
        }

        Object streamExtra = null;

        // Reading an extra unparcels the bundle, which can throw at runtime. The failure is logged
        // and reported, and the screen continues only if the data URI was already collected.
        try {
            streamExtra = extras == null ? null : extras.get(Intent.EXTRA_STREAM);
        } catch (RuntimeException e) {
            Logger.e(e, "Failed to unparcel");
            Crashlytics.logException(e);
            if (uris.size() == 0) {
                finish();
                return;
            }
        }

        // Collection elements are added without type checks. A missing or unknown stream extra
        // ends the screen only when no data URI was collected.
        if (streamExtra instanceof Uri) {
            uris.add((Uri) streamExtra);
        } else if (streamExtra instanceof Collection) {
            uris.addAll((Collection) streamExtra);
        } else if (uris.size() == 0) {
            // Unknown extra type. Bail.
            Logger.e("Unknown import stream type %s", streamExtra);
            finish();
            return;
        }

        // Stays true for an empty list, so an empty stream collection takes the local path and
        // queues no tasks.
        boolean allUrisAreLocal = true;

        // Try to identify if all the uris are local to the device or not.
        for (Uri uri : uris) {
            if (uri.getScheme() != null && uri.getAuthority() != null && !uri.getAuthority().equalsIgnoreCase("media") && !uri.getScheme().equalsIgnoreCase("file")) {
                allUrisAreLocal = false;
                break;
            }
        }

        if (allUrisAreLocal) {
            // Local imports run in the foreground service with no progress screen, so the activity
            // finishes right away.
            startLocalImport(uris);
            finish();
            return;
        }

        configureWindow();
        setContentView(2130968695);
        ButterKnife.bind(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Child 0 is the progress page, and the finished page, child 1, is shown when the success
        // animation starts.
        flipper.setDisplayedChild(0);
        flipper.setFlipInterval(500);

        startImport(uris);
    }

    @Override public void onResume() {
        super.onResume();

        // The top container fades from the first color to the second over 500 ms once the import
        // finishes.
        Drawable[] drawables = new Drawable[]
                {new ColorDrawable(ContextCompat.getColor(this, 2131689579)),
                        new ColorDrawable(ContextCompat.getColor(this, 2131689581))};
        transition = new TransitionDrawable(drawables);
        // setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            topContainer.setBackgroundDrawable(transition);
        } else {
            topContainer.setBackground(transition);
        }
    }

    @Override public void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override public Object onRetainCustomNonConfigurationInstance() {
        // Any non-null value works, since startImport only tests for null to detect a recreated
        // screen.
        return Boolean.TRUE;
    }

    @SuppressWarnings({"UnusedParameters", "unused"}) @OnClick(2131755508) public void dismiss(View view) {
        finish();
    }

    private void startImport(Collection<Uri> uris) {
        if (uris == null) {
            finish();
            return;
        }

        App.getAnalytics().track(AnalyticsEvents.startImport, "source", "outside", "from", "outside");

        importFinished = false;

        // Create a list of import tasks for the given URIs.
        List tasks = new ArrayList<>();

        for (Uri uri : uris) {
            // Remote tasks take their manifest id from ManifestType.defaultType(), while
            // startLocalImport uses the app flavor's default.
            ImportUriTask task = new ImportUriTask(ManifestType.defaultType().id, SystemFolder.MAIN.id, uri);
            tasks.add(task);
        }

        // A screen recreated after a configuration change has queued its tasks already.
        if (getLastCustomNonConfigurationInstance() == null) {
            ImportExportService.addTasks(tasks);
        }

        // The URI count is both the plural quantity and the format argument, so three URIs pick
        // the plural form filled in with 3.
        String processingMessage = getResources().getQuantityString(2131361837, uris.size(), uris.size());

        progressTitle.setText(2131296614);
        progressMessageView.setText(processingMessage);

        Intent serviceIntent = ImportExportService.createIntent(this);
        startService(serviceIntent);
        AppInstallPrefs.setHasImported(this, true);

        // bindToLifecycle ends both subscriptions with the activity, and observeOn delivers
        // updates on the main thread, where views may be touched.
        ImportExportService.getResultUpdates().compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ProcessingMessageAction.create(this));
        ImportExportService.getProgressUpdates().compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(ImportListAction.create(this, tasks));
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void updateProgress(List tasks, StorageTaskQueue.TaskStats stats) {
        // Progress is the finished share. With 4 tasks and stats.otherCount of 1, (4 - 1) / 4 =
        // 0.75 shows as 75 on the bar, and an otherCount of 0 takes the finished branch.
        double progress = ((double) tasks.size() - stats.otherCount) / tasks.size();
        progressBar.animateToProgress((float)(progress * 100));
        if (stats.otherCount > 0) {
            String processingMessage = getResources().getQuantityString(2131361837, stats.otherCount, stats.otherCount);
            progressMessageView.setText(processingMessage);
        } else {
            String progressMessage = getResources().getQuantityString(2131361807, tasks.size(), tasks.size());
            if (sourceName != null) {
                ok.setVisibility(View.VISIBLE);

                // The ks-sdcard source gets a fixed message, and any other name is formatted into
                // the message.
                if (sourceName.equals("ks-sdcard")) {
                    finishedMessageView.setText(getString(2131297155));
                } else {
                    finishedMessageView.setText(getString(2131297154, sourceName));
                }
            } else {
                finishedMessageView.setText(progressMessage);
            }
            progressBar.startSuccessAnimation(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    transition.startTransition(500);
                    flipper.setDisplayedChild(1);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    importFinished = true;
                    if (sourceName == null) {
                        // With no source name the ok button stays hidden, so the screen closes
                        // itself 2000 ms after the animation ends.
                        AppExecutors.executeDelayed(FinishActivityRunnable.create(ImportContentUriProcessingActivity.this), 2000L);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    private void configureWindow() {
        Window window = getWindow();
        // Dims whatever lies behind this window.
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        WindowManager.LayoutParams windowParams = window.getAttributes();

        int targetHeight = getResources().getConfiguration().screenHeightDp;
        int targetWidth = getResources().getConfiguration().screenWidthDp;
        // Both sides are capped in dp before conversion to pixels. A 640 dp tall screen gets 540
        // dp and one 700 dp or taller gets 600 dp; a 360 dp wide screen gets 340 dp and one 380 dp
        // or wider gets 360 dp.
        windowParams.height = DisplayUtils.dpToPx(this, Math.min(targetHeight - 100, 600));
        windowParams.width = DisplayUtils.dpToPx(this, Math.min(targetWidth - 20, 360));
        windowParams.alpha = 1F;
        windowParams.dimAmount = 0.5F;

        window.setAttributes(windowParams);
    }


    @Override
    public void onBackPressed() {
        // Leaving mid-import asks first, and the dialog's two listeners decide whether to exit or
        // stay.
        if (!importFinished) {
            new AlertDialog.Builder(this)
                    .setTitle(2131297153)
                    .setMessage(2131297152)
                    .setPositiveButton(2131297166, ImportDialogClickListener.create(this))
                    .setNegativeButton(2131296761, ImportDialogDismissListener.getInstance())
                    .create().show();
        } else {
            super.onBackPressed();
        }
    }

    public void onExitConfirmed(DialogInterface dialog, int which) {
        // Calls the base back handling directly, which bypasses this class's confirmation check.
        super.onBackPressed();
    }

    public static void onDialogDismissed(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void startLocalImport(Collection<Uri> uris) {
        // Queues the tasks and starts the service through its foreground intent, without the
        // analytics, progress subscriptions or recreation check that startImport uses.
        List tasks = new ArrayList<>(uris.size());
        for (Uri uri : uris) {
            tasks.add(new ImportUriTask(AppFlavorHolder.getFlavor().defaultManifestId(), SystemFolder.MAIN.id, uri));
        }
        ImportExportService.addTasks(tasks);
        startService(ImportExportService.createForegroundIntent(this));
    }
}
