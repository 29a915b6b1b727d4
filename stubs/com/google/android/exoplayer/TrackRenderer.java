// Stand-in for ExoPlayer r1's com.google.android.exoplayer.TrackRenderer (ExoPlayer r1 is not on the class path).
package com.google.android.exoplayer;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {
    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
        // Renderers of the stand-in take no messages.
    }
}
