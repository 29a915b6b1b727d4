// Stand-in for ExoPlayer r1's com.google.android.exoplayer.upstream.Allocator (ExoPlayer r1 is not on the class path).
package com.google.android.exoplayer.upstream;

public interface Allocator {
    int getIndividualAllocationLength();
}
