// Stand-in for ExoPlayer r1's com.google.android.exoplayer.audio.AudioTrack (ExoPlayer r1 is not on the class path):
// only its exception types are used.
package com.google.android.exoplayer.audio;

public final class AudioTrack {
    private AudioTrack() {
    }

    public static final class InitializationException extends Exception {
        public InitializationException(String message) {
            super(message);
        }
    }

    public static final class WriteException extends Exception {
        public WriteException(String message) {
            super(message);
        }
    }
}
