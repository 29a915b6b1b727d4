// Stand-in for ExoPlayer r1's com.google.android.exoplayer.extractor.ExtractorSampleSource (ExoPlayer r1 is not on the class path):
// holds its inputs, and reads its data source to the end for the stand-in player, which extracts no samples.
package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;

import java.io.IOException;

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

    /**
     * The stand-in player's load: opens the data source at the start of the uri with no length given, reads it in
     * allocation-sized pieces until it ends and closes it. Returns the length the source announced (-1 for
     * unknown) and the number of bytes read.
     */
    public long[] readToEnd() throws IOException {
        long announced = dataSource.open(new DataSpec(uri, 0, -1));
        byte[] buffer = new byte[allocator.getIndividualAllocationLength()];
        long read = 0;
        try {
            for (int n; (n = dataSource.read(buffer, 0, buffer.length)) != -1; ) {
                read += n;
            }
        } finally {
            dataSource.close();
        }
        return new long[] {announced, read};
    }
}
