package unnamed;

import android.util.SparseArray;

/**
 * Measured {width, height} pairs kept by position, so a layout manager that sizes itself from its
 * children measures a position once (com.facebook.ads.internal.i.c.b).
 */
public class MeasurementCache {
    private final SparseArray<int[]> sizes = new SparseArray<>();

    /** The size stored for {@code position}, or null if none is. */
    public int[] a(int position) {
        return sizes.get(position);
    }

    /** Whether a size is stored for {@code position}. */
    public boolean b(int position) {
        return sizes.indexOfKey(position) >= 0;
    }

    /** Stores {@code dimensions} for {@code position}, replacing any earlier value. */
    public void a(int position, int[] dimensions) {
        sizes.put(position, dimensions);
    }
}
