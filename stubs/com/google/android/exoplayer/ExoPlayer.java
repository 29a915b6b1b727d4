// Stand-in for ExoPlayer r1's com.google.android.exoplayer.ExoPlayer (ExoPlayer r1 is not on the class path):
// a player that decodes nothing. prepare reads the source its renderers were given (the app's data source) to its
// end on a worker thread, then reports the states a player reports on the creating thread: preparing, ready,
// playing (ready with play-when-ready) and ended. Its timeline counts bytes of the source, not time: the
// duration is the length the source announced when opened (the length read if it announced none), the position
// the bytes played, which is the whole length read once ended. A source that fails to read is a player error.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;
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
        private final Handler eventHandler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        private volatile boolean released;
        private boolean playWhenReady;
        private int state = STATE_IDLE;
        private long positionMs;
        private long durationMs = -1;
        private long lengthRead = -1;

        @Override public void addListener(Listener listener) {
            listeners.add(listener);
        }

        @Override public void prepare(TrackRenderer... renderers) {
            Set<ExtractorSampleSource> sources = new LinkedHashSet<>();
            for (TrackRenderer renderer : renderers) {
                if (renderer instanceof MediaCodecTrackRenderer
                        && ((MediaCodecTrackRenderer) renderer).source instanceof ExtractorSampleSource) {
                    sources.add((ExtractorSampleSource) ((MediaCodecTrackRenderer) renderer).source);
                }
            }
            setState(STATE_PREPARING);
            new Thread(() -> {
                long announced = -1;
                long read = 0;
                try {
                    for (ExtractorSampleSource source : sources) {
                        long[] lengths = source.readToEnd();
                        announced = Math.max(announced, lengths[0]);
                        read = Math.max(read, lengths[1]);
                    }
                } catch (IOException e) {
                    eventHandler.post(() -> fail(new ExoPlaybackException(e)));
                    return;
                }
                long announcedLength = announced;
                long readLength = read;
                eventHandler.post(() -> onSourceRead(announcedLength, readLength));
            }, "StandInPlayer").start();
        }

        private void onSourceRead(long announced, long read) {
            if (released) {
                return;
            }
            lengthRead = read;
            durationMs = announced == -1 ? read : announced;
            setState(STATE_READY);
            playIfReady();
        }

        private void fail(ExoPlaybackException error) {
            if (released) {
                return;
            }
            state = STATE_IDLE;
            for (Listener listener : listeners) {
                listener.onPlayerError(error);
            }
        }

        /** Playing decodes nothing: a ready player with play-when-ready set plays its whole source and ends. */
        private void playIfReady() {
            if (state == STATE_READY && playWhenReady) {
                positionMs = lengthRead;
                setState(STATE_ENDED);
            }
        }

        private void setState(int state) {
            this.state = state;
            for (Listener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }

        @Override public void setPlayWhenReady(boolean playWhenReady) {
            if (this.playWhenReady != playWhenReady) {
                this.playWhenReady = playWhenReady;
                for (Listener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, state);
                }
                eventHandler.post(() -> {
                    if (!released) {
                        for (Listener listener : listeners) {
                            listener.onPlayWhenReadyCommitted();
                        }
                        playIfReady();
                    }
                });
            }
        }

        @Override public boolean getPlayWhenReady() {
            return playWhenReady;
        }

        @Override public int getPlaybackState() {
            return state;
        }

        /** A seek back from the end makes the player ready to play the rest again. */
        @Override public void seekTo(long positionMs) {
            this.positionMs = lengthRead < 0 ? positionMs : Math.max(0, Math.min(positionMs, lengthRead));
            if (state == STATE_ENDED && this.positionMs < lengthRead) {
                setState(STATE_READY);
                playIfReady();
            }
        }

        @Override public long getCurrentPosition() {
            return positionMs;
        }

        @Override public long getDuration() {
            return durationMs;
        }

        @Override public int getBufferedPercentage() {
            return lengthRead < 0 ? 0 : 100;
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
            released = true;
            listeners.clear();
            state = STATE_IDLE;
        }
    }
}
