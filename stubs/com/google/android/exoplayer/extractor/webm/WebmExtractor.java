// Stand-in for ExoPlayer r1's com.google.android.exoplayer.extractor.webm.WebmExtractor (ExoPlayer r1 is not on the class path).
package com.google.android.exoplayer.extractor.webm;

import com.google.android.exoplayer.extractor.Extractor;

public final class WebmExtractor implements Extractor {
}
