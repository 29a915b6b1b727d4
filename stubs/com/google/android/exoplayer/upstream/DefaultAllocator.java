// Stand-in for ExoPlayer r1's com.google.android.exoplayer.upstream.DefaultAllocator (ExoPlayer r1 is not on the class path).
package com.google.android.exoplayer.upstream;

public final class DefaultAllocator implements Allocator {
    private final int individualAllocationSize;

    public DefaultAllocator(int individualAllocationSize) {
        this.individualAllocationSize = individualAllocationSize;
    }

    @Override
    public int getIndividualAllocationLength() {
        return individualAllocationSize;
    }
}
