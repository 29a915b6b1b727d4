// Stand-in for ExoPlayer r1's com.google.android.exoplayer.extractor.ExtractorSampleSource (ExoPlayer r1 is not on the class path):
// holds its inputs; the stand-in player never reads samples.
package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;

public final class ExtractorSampleSource implements SampleSource {
    private final Uri uri;
    private final DataSource dataSource;
    private final Allocator allocator;
    private final int requestedBufferSize;
    private final Extractor[] extractors;

    public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator, int requestedBufferSize,
            Extractor... extractors) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.allocator = allocator;
        this.requestedBufferSize = requestedBufferSize;
        this.extractors = extractors;
    }
}
