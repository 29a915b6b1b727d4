// Stand-in for ExoPlayer r1's com.google.android.exoplayer.MediaCodecAudioTrackRenderer (ExoPlayer r1 is not on the class path).
package com.google.android.exoplayer;

import com.google.android.exoplayer.audio.AudioTrack;

public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {
    public interface EventListener extends MediaCodecTrackRenderer.EventListener {
        void onAudioTrackInitializationError(AudioTrack.InitializationException e);

        void onAudioTrackWriteError(AudioTrack.WriteException e);

        void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
    }

    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector) {
        super(source, mediaCodecSelector);
    }
}
