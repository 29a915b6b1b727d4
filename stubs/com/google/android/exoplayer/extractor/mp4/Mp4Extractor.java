// Stand-in for ExoPlayer r1's com.google.android.exoplayer.extractor.mp4.Mp4Extractor (ExoPlayer r1 is not on the class path).
package com.google.android.exoplayer.extractor.mp4;

import com.google.android.exoplayer.extractor.Extractor;

public final class Mp4Extractor implements Extractor {
}
