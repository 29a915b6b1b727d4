// Stand-in for ExoPlayer r1's com.google.android.exoplayer.MediaCodecSelector (ExoPlayer r1 is not on the class path).
package com.google.android.exoplayer;

public interface MediaCodecSelector {
    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
