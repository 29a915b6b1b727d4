// Stand-in for ExoPlayer r1's com.google.android.exoplayer.MediaCodecTrackRenderer (ExoPlayer r1 is not on the class path).
package com.google.android.exoplayer;

import android.media.MediaCodec;

public abstract class MediaCodecTrackRenderer extends TrackRenderer {
    public interface EventListener {
        void onDecoderInitializationError(DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
    }

    public static class DecoderInitializationException extends Exception {
        public DecoderInitializationException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    protected final SampleSource source;
    protected final MediaCodecSelector mediaCodecSelector;

    protected MediaCodecTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector) {
        this.source = source;
        this.mediaCodecSelector = mediaCodecSelector;
    }
}
