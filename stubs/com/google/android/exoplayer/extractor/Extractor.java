// Stand-in for ExoPlayer r1's com.google.android.exoplayer.extractor.Extractor (ExoPlayer r1 is not on the class path).
package com.google.android.exoplayer.extractor;

public interface Extractor {
}
