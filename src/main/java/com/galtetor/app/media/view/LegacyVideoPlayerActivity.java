/*
 * Plays a video file through a local streaming proxy. onCreate reads the file path and original
 * name from the intent extras, starts a StreamProxyServer for that file with a MIME type taken
 * from the original name, and points the VideoView at the proxy's URI. Playback starts in
 * onResume, after seeking to any position restored from retained state. When the player is
 * prepared, the screen orientation follows the video's shape. Player errors, and a -1 message on
 * the handler given to the proxy, show a toast and close the activity. onDestroy stops the proxy.
 */
package com.galtetor.app.media.view;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.galtetor.app.App;
import com.galtetor.app.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import unnamed.LockScreenActivity;
import unnamed.Logger;
import unnamed.MimeTypes;
import unnamed.AnalyticsEvents;
import unnamed.StreamProxyServer;
import unnamed.VideoMediaController;
import unnamed.EventProperties;

public class LegacyVideoPlayerActivity extends LockScreenActivity {

    private Handler handler;
    private int seekPosition;
    private StreamProxyServer proxyServer;
    private VideoMediaController mediaController;
    private VideoView videoView;
    private ProgressBar progressBar;
    private String mimeType;

    public LegacyVideoPlayerActivity() {
        // The handler is created in the constructor so it exists before onCreate passes it to the
        // proxy. It holds the activity only through a WeakReference.
        handler = new ActivityHandler(this);
    }

    @Override
    public void onBackPressed() {
        Logger.debug("onBackPressed();");
        super.onBackPressed();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflating the layout throws, a load error is shown and the activity ends before any
        // other setup.
        try {
            setContentView(R.layout.activity_view_video_legacy);
        } catch (Exception e) {
            Logger.error(e, "an exception occurred");
            Toast.makeText(this, getString(R.string.video_player_load_error), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // The immersive flag exists from KitKat on, so older devices keep their system bars
        // visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = findViewById(R.id.video_player);
            if (decorView != null) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        }

        String pathname = null;
        String originalName = null;
        Bundle intentExtras = getIntent().getExtras();
        // Missing extras are reported to analytics along with the intent text. pathname then stays
        // null, and the next check ends the activity.
        if (intentExtras != null) {
            pathname = intentExtras.getString("path");
            originalName = intentExtras.getString("originalName");
        } else {
            App.getAnalytics().track(AnalyticsEvents.errVideoPlayerExtras,
                    EventProperties.of("intent", getIntent().toString()));
        }

        if (pathname == null) {
            Toast.makeText(this, getString(R.string.video_player_error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The type comes from originalName, not from the path of the file being streamed.
        mimeType = MimeTypes.fromFileName(originalName);
        try {
            // An IOException while starting the proxy is fatal: the activity shows an error and
            // finishes.
            proxyServer = new StreamProxyServer(new File(pathname), mimeType, handler);
        } catch (IOException e) {
            Logger.error("Unable to start proxy mServer! %s", e.getLocalizedMessage());
            Toast.makeText(this, R.string.video_player_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        videoView = (VideoView) findViewById(R.id.video);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        mediaController = new VideoMediaController(this);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(proxyServer.getUri());
        if (proxyServer != null) {
            Logger.debug(proxyServer.getUri().toString());
        }
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnErrorListener(errorListener);

        // When a retained Integer is present, it becomes the seek target that onResume applies
        // once.
        Integer savedPosition = (Integer) getRetainedState();
        if (savedPosition != null) {
            seekPosition = savedPosition;
        }
    }

    @Override
    public Object onRetainState() {
        // The view is looked up again here rather than read from the videoView field;
        // getCurrentPosition returns milliseconds.
        return ((VideoView) findViewById(R.id.video)).getCurrentPosition();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getIntent() != null) {
            // The seek happens only for a positive position and then resets to 0, so a later
            // resume continues from the current point instead of jumping back.
            if (seekPosition > 0) {
                videoView.seekTo(seekPosition);
                seekPosition = 0;
            }
            videoView.start();
            // Every resume records a view event tagged with the MIME type.
            App.getAnalytics().track(AnalyticsEvents.viewVideo, "type", mimeType);
        }
    }

    @Override
    protected void onDestroy() {
        if (proxyServer != null) {
            // The proxy is stopped only if it was started; the field is cleared in either case.
            proxyServer.stop();
        }
        proxyServer = null;
        super.onDestroy();
    }

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Playback starts as soon as the media is prepared, separate from the start call in
            // onResume.
            mp.start();
            int videoHeight = mp.getVideoHeight();
            int videoWidth = mp.getVideoWidth();
            // A video taller than wide, such as 720x1280, locks portrait, and a wider one locks
            // landscape. A square video, such as 720x720, leaves the orientation unchanged.
            if (videoHeight > videoWidth) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (videoWidth > videoHeight) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            progressBar.setVisibility(View.GONE);
            mediaController.hide();
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Logger.error("onError, what=%d extra=%d", what, extra);
            Toast.makeText(LegacyVideoPlayerActivity.this, getString(R.string.video_player_error), Toast.LENGTH_SHORT).show();
            LegacyVideoPlayerActivity.this.finish();
            // Returning false marks the error as unhandled, so Android may also call the player's
            // completion listener.
            return false;
        }
    };

    /**
     * The handler is static and holds a WeakReference, so a pending message does not keep a
     * destroyed activity alive. Messages that arrive after the activity has been collected are
     * dropped.
     */
    static class ActivityHandler extends Handler {
        private WeakReference<LegacyVideoPlayerActivity> activityRef;

        public ActivityHandler(LegacyVideoPlayerActivity activity) {
            activityRef = new WeakReference<LegacyVideoPlayerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final LegacyVideoPlayerActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                // the proxy server could not create the stream
                case -1:
                    Logger.debug("Stream was not created for proxy server!");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getString(R.string.video_player_error), Toast.LENGTH_SHORT).show();
                        }
                    });
                    // finish is called right after the toast is posted, not from inside the
                    // Runnable.
                    activity.finish();
                    break;
                // Any message code other than -1 is ignored.
                default:
                    break;
            }
        }
    }

}
