/*
 * Plays one local video file full screen with ExoPlayer. onCreate reads the VideoArguments
 * parcelable from the intent, picks a WebM or MP4 extractor from its MIME type and builds an
 * ExoPlayerHolder. The holder owns the player and renderers and is also the surface callback that
 * hands the video surface to the renderer. The lifecycle drives the holder in order: onResume
 * prepares it once, connects the media controller, applies any retained seek position and sets
 * play-when-ready; onPause clears play-when-ready; onDestroy releases it. Player events come back
 * to the holder, which logs them, reports analytics, sets aspect ratio and orientation, and hides
 * the spinner once playback is committed.
 */
package com.galtetor.app.media.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.galtetor.app.App;
import com.galtetor.app.R;
import com.galtetor.core.io.GalteTorFileDataSource;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AnalyticsEvents;
import unnamed.BaseActivity2;
import unnamed.EventProperties;
import unnamed.VideoMediaController;
import unnamed.VideoPlayerArguments;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer.extractor.webm.WebmExtractor;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.util.PlayerControl;
import timber.log.Timber;

public class VideoPlayerActivity extends BaseActivity2 {
    @Bind(R.id.video_view)
    SurfaceView mVideoView;
    @Bind(R.id.progress)
    ProgressBar mSpinner;
    @Bind(R.id.video_container)
    AspectRatioFrameLayout mContainer;
    private VideoMediaController mediaController;
    /**
     * Position in ms read from retained state in onCreate; applied once in onResume and then reset
     * to 0.
     */
    private int seekPosition;
    private ExoPlayerHolder playerHolder;
    /**
     * MIME type of the video, sent as the type property with the start, end and error playback
     * analytics events.
     */
    private String mediaType;

    /**
     * Path and MIME type travel as one VideoArguments parcelable under the "Arguments" key that
     * onCreate checks for.
     */
    public static Intent createIntent(Context context, final String path, String mimetype) {
        Intent res = new Intent(context, VideoPlayerActivity.class);
        res.putExtra("Arguments", VideoPlayerActivity.VideoArguments.create(path, mimetype));
        return res;
    }

    @Override
    public void onBackPressed() {
        Timber.d("onBackPressed();");
        super.onBackPressed();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_player);
        ButterKnife.bind(this);

        // The immersive full-screen flag exists only from KitKat on, so older devices keep the
        // normal system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final View decorView = findViewById(R.id.video_container);
            final int flags = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(flags);
        }

        Intent args = getIntent();
        // Without the extra, the failure is tracked with the intent text and the activity finishes
        // before any player exists, which is why onDestroy checks playerHolder for null.
        if (!args.hasExtra("Arguments")) {
            App.getAnalytics().track(AnalyticsEvents.errVideoPlayerExtras, EventProperties.of("intent", getIntent().toString()));
            Toast.makeText(this, getString(R.string.unable_to_play_video_file), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        VideoArguments videoArgs = args.getParcelableExtra("Arguments");
        mediaType = videoArgs.getMimeType();
        // Any MIME type containing "webm" gets the WebM extractor; everything else, such as
        // "video/mp4" or "video/3gpp", is read as MP4.
        Extractor extractor = videoArgs.getMimeType().contains("webm") ? new WebmExtractor() : new Mp4Extractor();
        Uri source = Uri.fromFile(new File(videoArgs.getPath()));
        GalteTorFileDataSource fileSource = new GalteTorFileDataSource();
        playerHolder = new ExoPlayerHolder(source, fileSource, extractor);

        // The screen stays on while the surface view is shown, and the holder receives the
        // surface's create and destroy callbacks.
        mVideoView.setKeepScreenOn(true);
        mVideoView.getHolder().addCallback(playerHolder);

        mediaController = new VideoMediaController(this);
        mediaController.setAnchorView(mContainer);

        mContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A press toggles the controller, and the release is reported as a click for
                // accessibility; every touch event is consumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mediaController.isShowing()) {
                        mediaController.hide();
                    } else {
                        mediaController.show();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.performClick();
                }
                return true;
            }
        });

        mContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the play/pause media key reaches the controller; other keys fall through to
                // default handling.
                return keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && mediaController.dispatchKeyEvent(event);
            }
        });

        // Holds the position onRetainState returned, when one was kept.
        Integer positionArg = (Integer) getRetainedState();
        if (positionArg != null) {
            seekPosition = positionArg;
        }
    }

    @Override
    public Object onRetainState() {
        // Keeps the playback position in ms so the next instance can seek back to it.
        return playerHolder.getPlayer().getCurrentPosition();
    }

    @Override
    public void onResume() {
        super.onResume();

        // preparePlayer builds renderers only on the first call, so resuming after a pause keeps
        // the existing ones.
        playerHolder.preparePlayer();

        mediaController.setMediaPlayer(playerHolder.getPlayer());
        mediaController.setEnabled(true);

        // A zero position means start from the beginning, so no seek is made; resetting to 0 stops
        // later resumes from jumping back.
        if (seekPosition > 0) {
            playerHolder.getPlayer().seekTo(seekPosition);
            seekPosition = 0;
        }

        // Playback begins once the player is ready, not necessarily at once.
        playerHolder.startPlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing only clears play-when-ready; the player and its buffers stay for the next
        // resume.
        playerHolder.pausePlayback();
    }

    @Override
    protected void onDestroy() {
        // Release comes before super.onDestroy; playerHolder is null when onCreate ended early.
        if (playerHolder != null) {
            playerHolder.releasePlayer();
        }

        super.onDestroy();
    }

    /**
     * create builds the concrete VideoPlayerArguments, which provides the path, MIME type and
     * parcel handling.
     */
    public abstract static class VideoArguments implements Parcelable {
        public static VideoPlayerActivity.VideoArguments create(final String path, final String mimetype) {
            return new VideoPlayerArguments(path, mimetype);
        }

        public abstract String getPath();

        public abstract String getMimeType();

    }

    /**
     * Non-static inner class so its callbacks can reach the activity's views, controller and
     * mediaType. prepared records whether renderers exist, and the surface callbacks only message
     * the video renderer while it is true.
     */
    class ExoPlayerHolder implements ExoPlayer.Listener, MediaCodecAudioTrackRenderer.EventListener, MediaCodecVideoTrackRenderer.EventListener, SurfaceHolder.Callback {
        private final ExoPlayer player;
        private final PlayerControl exoPlayerTrack;
        private final ExtractorSampleSource sampleSource;
        private final Uri uri;
        private final DataSource dataSource;
        private final AtomicBoolean readyReported = new AtomicBoolean(false);
        private final Handler handler;
        private boolean prepared;
        private MediaCodecVideoTrackRenderer videoRenderer;
        private MediaCodecAudioTrackRenderer audioRenderer;

        public ExoPlayerHolder(Uri source, DataSource dataSource, Extractor extractor) {
            // Two renderer slots, filled by the video and audio renderers passed to prepare.
            player = ExoPlayer.Factory.newInstance(2);
            player.addListener(this);
            // Buffer memory is handed out in 65536-byte blocks, and the sample source may buffer
            // up to 10 * 1024 * 1024 = 10,485,760 bytes.
            DefaultAllocator allocator = new DefaultAllocator(65536);
            this.dataSource = dataSource;
            sampleSource = new ExtractorSampleSource(source, this.dataSource, allocator, 10 * 1024 * 1024, extractor);
            // PlayerControl adapts the player to the MediaPlayerControl interface used by the
            // media controller and by the activity's seek and retain code.
            exoPlayerTrack = new PlayerControl(player);
            prepared = false;
            // Created on the thread that builds the holder, the UI thread in onCreate, so video
            // renderer events arrive there and can touch views.
            handler = new Handler();
            uri = source;
        }

        public PlayerControl getPlayer() {
            return exoPlayerTrack;
        }

        public void startPlayback() {
            player.setPlayWhenReady(true);
        }

        public void pausePlayback() {
            player.setPlayWhenReady(false);
        }

        public void preparePlayer() {
            if (!prepared) {
                // 5000 is the allowed joining time in ms, and 100 is the dropped-frame count after
                // which onDroppedFrames is reported; both renderers read from the same sample
                // source.
                videoRenderer = new MediaCodecVideoTrackRenderer(VideoPlayerActivity.this, sampleSource, MediaCodecSelector.DEFAULT, 1, 5000, handler, this, 100);
                audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT);
                player.prepare(videoRenderer, audioRenderer);
                prepared = true;
            }
        }

        public void releasePlayer() {
            // Clearing prepared also stops the surface callbacks from messaging the released
            // player's renderer.
            player.release();
            prepared = false;
        }

        @Override
        public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
            Timber.d(e, "Audio init error");
        }

        @Override
        public void onAudioTrackWriteError(AudioTrack.WriteException e) {
            Timber.d(e, "Audio track write error ");
        }

        @Override
        public void onAudioTrackUnderrun(int i, long l, long l1) {
            Timber.d("Audio track underrun!");
        }

        @Override
        public void onDroppedFrames(int i, long l) {
            Timber.w("Dropped %d frames!", i);
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // Display aspect is width times pixel ratio over height, or 1 when height is 0. For
            // example, 1920 x 1080 at ratio 1.0 gives 1.78 and landscape, 720 x 1280 gives 0.56
            // and portrait, and an exact square counts as landscape.
            float ratio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
            mContainer.setAspectRatio(ratio);
            if (ratio < 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            Timber.d("Video size changed, %d x %d with ratio %.2f", width, height, ratio);
        }

        @Override
        public void onDrawnToSurface(Surface surface) {
        // Don't care
        }

        @Override
        public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
            Timber.d(e, "Decoder Initialization Error ");
        }

        @Override
        public void onCryptoError(MediaCodec.CryptoException e) {

        }

        @Override
        public void onDecoderInitialized(String s, long l, long l1) {
            Timber.d("Decoder [%s] initialized in %d", s, l);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            // Cases are labelled by their log strings; any value not listed is logged as IDLE.
            switch (playbackState) {
                case 5:
                    App.getAnalytics().track(AnalyticsEvents.viewVideoEnd, "type", mediaType);
                    Timber.d("State changed to %s %s", "ENDED", playWhenReady);
                    break;
                case 2:
                    Timber.d("State changed to %s %s", "PREPARING", playWhenReady);
                    break;
                case 4:
                    Timber.d("State changed to %s %s", "READY", playWhenReady);
                    // getAndSet makes the viewVideo event fire only on the first READY, not again
                    // when buffering or seeking returns to READY.
                    if(!readyReported.getAndSet(true)) {
                        App.getAnalytics().track(AnalyticsEvents.viewVideo, "type", mediaType);
                    }
                    break;
                case 3:
                    Timber.d("State changed to %s %s", "BUFFERING", playWhenReady);
                    break;
                default:
                    Timber.d("State changed to %s %s", "IDLE", playWhenReady);
                    break;
            }
        }

        @Override
        public void onPlayWhenReadyCommitted() {
            Timber.d("Playback ready!");
            // Once play-when-ready is committed, the loading spinner and the controller are
            // hidden.
            mSpinner.setVisibility(View.GONE);
            mediaController.hide();
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            Timber.e(e, "Player error,");
            Toast.makeText(VideoPlayerActivity.this, R.string.unable_to_play_video_file, Toast.LENGTH_SHORT).show();
            // The URI is recorded with the error for analytics, written as "null" if absent.
            String uriText = uri == null ? "null" : uri.toString();
            App.getAnalytics().track(AnalyticsEvents.sysUnableToPlayVideo, EventProperties.of("uri", uriText, "exception", e.getMessage(), "type", mediaType));
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            if (prepared) {
                // Before prepare there is no video renderer, so the surface is handed over only
                // once prepared; the blocking send waits until the playback thread has taken it.
                player.blockingSendMessage(videoRenderer, 1, surfaceHolder.getSurface());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            if (prepared) {
                // Detaching with a blocking send keeps the renderer from drawing to the surface
                // after this callback returns and the surface goes away.
                player.blockingSendMessage(videoRenderer, 1, null);
            }
        }
    }
}
