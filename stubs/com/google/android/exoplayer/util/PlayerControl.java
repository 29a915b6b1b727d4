// Stand-in for ExoPlayer r1's com.google.android.exoplayer.util.PlayerControl (ExoPlayer r1 is not on the class path):
// adapts an ExoPlayer to MediaController.MediaPlayerControl.
package com.google.android.exoplayer.util;

import android.widget.MediaController.MediaPlayerControl;

import com.google.android.exoplayer.ExoPlayer;

public class PlayerControl implements MediaPlayerControl {
    private final ExoPlayer exoPlayer;

    public PlayerControl(ExoPlayer exoPlayer) {
        this.exoPlayer = exoPlayer;
    }

    @Override public boolean canPause() {
        return true;
    }

    @Override public boolean canSeekBackward() {
        return true;
    }

    @Override public boolean canSeekForward() {
        return true;
    }

    @Override public int getAudioSessionId() {
        return 0;
    }

    @Override public int getBufferPercentage() {
        return exoPlayer.getBufferedPercentage();
    }

    @Override public int getCurrentPosition() {
        return (int) exoPlayer.getCurrentPosition();
    }

    @Override public int getDuration() {
        long duration = exoPlayer.getDuration();
        return duration == -1 ? 0 : (int) duration;
    }

    @Override public boolean isPlaying() {
        return exoPlayer.getPlayWhenReady();
    }

    @Override public void start() {
        exoPlayer.setPlayWhenReady(true);
    }

    @Override public void pause() {
        exoPlayer.setPlayWhenReady(false);
    }

    @Override public void seekTo(int timeMillis) {
        exoPlayer.seekTo(timeMillis);
    }
}
