// Stand-in for ExoPlayer r1's com.google.android.exoplayer.upstream.DataSpec (ExoPlayer r1 is not on the class path).
package com.google.android.exoplayer.upstream;

import android.net.Uri;

public final class DataSpec {
    public final Uri uri;
    public final long position;
    public final long length;

    public DataSpec(Uri uri, long position, long length) {
        this.uri = uri;
        this.position = position;
        this.length = length;
    }
}
