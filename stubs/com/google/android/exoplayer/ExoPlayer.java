// Stand-in for ExoPlayer r1's com.google.android.exoplayer.ExoPlayer (ExoPlayer r1 is not on the class path):
// keeps listeners, play-when-ready and position; it has no decoders, so prepare reports a playback error.
package com.google.android.exoplayer;

import java.util.concurrent.CopyOnWriteArrayList;

public interface ExoPlayer {
    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    interface ExoPlayerComponent {
        void handleMessage(int messageType, Object message) throws ExoPlaybackException;
    }

    final class Factory {
        private Factory() {
        }

        public static ExoPlayer newInstance(int rendererCount) {
            return new StandInPlayer();
        }
    }

    void addListener(Listener listener);

    void prepare(TrackRenderer... renderers);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    int getPlaybackState();

    void seekTo(long positionMs);

    long getCurrentPosition();

    long getDuration();

    int getBufferedPercentage();

    void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message);

    void release();

    final class StandInPlayer implements ExoPlayer {
        private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
        private boolean playWhenReady;
        private int state = STATE_IDLE;
        private long positionMs;

        @Override public void addListener(Listener listener) {
            listeners.add(listener);
        }

        @Override public void prepare(TrackRenderer... renderers) {
            ExoPlaybackException error = new ExoPlaybackException("ExoPlayer is not available in this build");
            state = STATE_IDLE;
            for (Listener listener : listeners) {
                listener.onPlayerError(error);
            }
        }

        @Override public void setPlayWhenReady(boolean playWhenReady) {
            if (this.playWhenReady != playWhenReady) {
                this.playWhenReady = playWhenReady;
                for (Listener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, state);
                }
            }
        }

        @Override public boolean getPlayWhenReady() {
            return playWhenReady;
        }

        @Override public int getPlaybackState() {
            return state;
        }

        @Override public void seekTo(long positionMs) {
            this.positionMs = positionMs;
        }

        @Override public long getCurrentPosition() {
            return positionMs;
        }

        @Override public long getDuration() {
            return -1;
        }

        @Override public int getBufferedPercentage() {
            return 0;
        }

        @Override public void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message) {
            try {
                target.handleMessage(messageType, message);
            } catch (ExoPlaybackException e) {
                for (Listener listener : listeners) {
                    listener.onPlayerError(e);
                }
            }
        }

        @Override public void release() {
            listeners.clear();
            state = STATE_IDLE;
        }
    }
}
